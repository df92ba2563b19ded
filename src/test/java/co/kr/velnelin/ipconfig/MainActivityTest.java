/*
 * Checks MainActivity against a device faked through Robolectric shadows. setDevice fills in
 * Wi-Fi, telephony and two networks before each test; it runs after AppTest's before method, so
 * the proxy is already set. The tests then launch the activity and check the label texts, the
 * public IP round trip through AppServer, and the UserMonitor report together with the timer
 * teardown across the lifecycle.
 */
package co.kr.velnelin.ipconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdView;

import org.eclipse.jetty.util.Fields;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityTest extends AppTest {

	@Before
	public void setDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.7"));
		shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
		// The address and MAC set here are what the IP and MAC labels are expected to show.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("010-1234-5678");
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(phone).setNetworkOperatorName("SKTelecom");
		shadowOf(phone).setNetworkCountryIso("kr");
		shadowOf(phone).setSimSerialNumber("8982050000000000001");

		// Mobile is connected while Wi-Fi is present but disconnected, so by default the
		// connection type label reads MOBILE LTE.
		connect(ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE", true);
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", "", false);
	}

	static void connect(int type, String typeName, String subtypeName, boolean connected) {
		// The arguments are a null detailed state, the type, subtype 0, available, and connected
		// or not; the names are not among them and are set below.
		NetworkInfo network = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		// Written by reflection into the fields that the NetworkInfo type name and subtype name
		// getters return.
		ReflectionHelpers.setField(network, "mTypeName", typeName);
		ReflectionHelpers.setField(network, "mSubtypeName", subtypeName);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, network);
	}

	@Test
	public void showsTheDeviceDetails() {
		MainActivity activity = launch().get();
		assertEquals("IP : 10.0.0.7", label(activity, R.id.ip));
		assertEquals("Phone Number : 010-1234-5678", label(activity, R.id.phoneno));
		assertEquals("Device ID : 356938035643809", label(activity, R.id.deviceid));
		assertEquals("MAC Address : 12:34:56:78:9a:bc", label(activity, R.id.mac));
		assertEquals("Firm : SKTelecom", label(activity, R.id.telcom));
		assertEquals("Country : kr", label(activity, R.id.country));
		assertEquals("USIM Number : 8982050000000000001", label(activity, R.id.siminfo));
		// The expected text ends in a space because the type name and the subtype name are each
		// followed by one.
		assertEquals("Connection type : MOBILE LTE ", label(activity, R.id.type));
		assertTrue(activity.findViewById(R.id.adView1) instanceof AdView);
	}

	@Test
	public void wifiWinsOverMobileAndClearsTheSubtype() {
		// Replaces the disconnected Wi-Fi entry from setDevice before launch, so both networks
		// count as connected.
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", "", true);
		// With Wi-Fi chosen, the subtype is empty, so the text is WIFI, a space, nothing, and a
		// second space.
		assertEquals("Connection type : WIFI  ", label(launch().get(), R.id.type));
	}

	@Test
	public void showsThePublicIpThatTheServerSees() throws Exception {
		MainActivity activity = launch().get();
		// AppServer answers with the caller's address as it sees it; through the loopback proxy,
		// that is 127.0.0.1.
		waitUntil(() -> label(activity, R.id.public_ip).equals("Public IP : 127.0.0.1"));
	}

	@Test
	public void reportsThisDeviceWhileActive() throws Exception {
		// The server and its reports outlive single tests, so the map is cleared to keep an
		// earlier report from satisfying the wait.
		server.reports.clear();
		ActivityController<MainActivity> controller = launch();
		waitUntil(() -> server.reports.containsKey(HoonProperty.DevicesUUID));
		Fields report = server.reports.get(HoonProperty.DevicesUUID);
		// Shows that the UUID was filled in before the report was sent, rather than being keyed by
		// an empty value.
		assertFalse(HoonProperty.DevicesUUID.isEmpty());
		assertEquals("ipconfig", report.getValue("AppNM"));
		assertEquals("true", report.getValue("active"));

		// Stopping the activity is expected to turn HoonProperty.bActive false.
		controller.stop();
		assertFalse(HoonProperty.bActive);
		controller.destroy();
		// After destroy, the activity's Timer must have been cancelled: java.util.Timer throws
		// IllegalStateException when schedule is called on a cancelled timer.
		Timer timer = ReflectionHelpers.getField(controller.get(), "tm");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}
}
