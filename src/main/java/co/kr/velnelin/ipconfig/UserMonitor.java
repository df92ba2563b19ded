/*
 * Sends one form-encoded POST to HoonProperty.UserMonitorUrl each time the task runs, carrying the
 * device UUID, the app name and the four values stored by init. doInBackground reads those fields,
 * so init must come before execute; without it, the user fields go out as empty strings and active
 * as false. The response is read only to complete the exchange, and it is otherwise ignored.
 */
package co.kr.velnelin.ipconfig;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports this device to the app server in the background. MainActivity runs a new one every
 * 60 seconds; call init before execute.
 */
public class UserMonitor extends AsyncTask<Void, Void, Void> {

	private String userType = "";
	private String userId = "";
	private String userNm = "";
	private boolean active = false;

	public UserMonitor(){}

	public void init(String userType, String userId, String userNm, boolean active)
	{
		this.userType = userType;
		this.userId = userId;
		this.userNm = userNm;
		this.active = active;
	}

	@Override
	protected Void doInBackground(Void... params) {

		HttpURLConnection httpcon = null;
		try
		{
			// A Uri.Builder with only query parameters yields percent-encoded pairs, such as
			// DevicesUUID=...&AppNM=..., which is exactly the form-urlencoded body declared below.
			String body = new Uri.Builder()
					.appendQueryParameter("DevicesUUID", HoonProperty.DevicesUUID)
					.appendQueryParameter("AppNM", HoonProperty.AppNM)
					.appendQueryParameter("userType", userType)
					.appendQueryParameter("userId", userId)
					.appendQueryParameter("userNm", userNm)
					.appendQueryParameter("active", String.valueOf(active))
					.build().getEncodedQuery();

			URL url = new URL(HoonProperty.UserMonitorUrl);

			httpcon = (HttpURLConnection) url.openConnection();
			httpcon.setUseCaches(false);
			httpcon.setDoOutput(true);
			httpcon.setRequestMethod("POST");
			httpcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream os = httpcon.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			// HttpURLConnection may hold the written body until the response is asked for, so this
			// call makes sure the request is actually sent.
			httpcon.getResponseCode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure, so the connection is released whenever it was
			// opened.
			if (httpcon != null) httpcon.disconnect();
		}

		return null;
	}
}
