/*
 * Fetches the device's public IP on a background thread by sending a POST to the configured server
 * endpoint. It reads the address from a response header named "result" and, back on the UI thread,
 * writes it into the TextView handed to init. init must therefore run before execute.
 */
package co.kr.velnelin.ipconfig;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetIPServlet extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Set by getSendResult on the worker thread and read in onPostExecute. It stays empty when no
	 * "result" header arrives, so the label then shows only its prefix.
	 */
	private String ip = "";
	private TextView tv;
	
	public GetIPServlet(){}

	
	public void init(TextView tv)
	{
		this.tv = tv;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		HttpURLConnection httpcon = null; 
		try
		{
			URL url = new URL(HoonProperty.GetClientIPServlet);

			httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setDoInput(true);
            httpcon.setUseCaches(false);
            httpcon.setDoOutput(true);
            httpcon.setRequestMethod("POST");
			httpcon.connect();
        
            getSendResult(httpcon);
		
            httpcon.disconnect();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {if (httpcon != null) httpcon.disconnect(); } catch (Exception ex) { }
		}		
		
        return null;
	}
	
	@Override
	protected void onProgressUpdate(final Void... progress)
	{	
	}
	
	@Override
	protected void onPostExecute(final Void result)
	{
		try
		{	
			tv.setText("Public IP : " + ip);
			Log.i("ipconfig",ip);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
	
	// Scans the response headers for "result", which carries the client's public IP
	private boolean getSendResult(HttpURLConnection conn) throws IOException
	{
		int j = 0;
		boolean isOK = false;

    	try
    	{
    		while (true) {
    			String key = conn.getHeaderFieldKey(j);
    			String tval = conn.getHeaderField(j);
    			
	            // Header 0 is usually the status line, with a null key but a non-null value, so
	            // the loop ends only when both are null.
	            if (key == null && tval == null) { 
	                break;
	            } else {
	            	if ("result".equals(key))
	            	{
	            		ip = conn.getHeaderField("result");
	            		break;
	            	}
	            }
	            ++j; 
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
	    }
    	  
	    return isOK;
	}
	
}
