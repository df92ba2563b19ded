/*
 * Holds one static helper that turns the device's ANDROID_ID into a stable identifier string.
 */
package co.kr.velnelin.ipconfig;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class Utils {

	/**
	 * A UUID made from the device's ANDROID_ID, so it stays the same on every call.
	 */
	public static String GetDevicesUUID(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// nameUUIDFromBytes hashes the bytes with MD5 into a version 3 UUID. String.valueOf turns
		// a null ANDROID_ID into the text null, so that case still gives one fixed UUID.
		return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
	}
}
