/*
 * Shows device network and identity details: the Wi-Fi IP, public IP, phone number, device and SIM
 * identifiers, MAC, operator, country, connection type, and a street address derived from network
 * location. onCreate loads an ad, stores the device UUID and app name in HoonProperty, and starts
 * a Timer that launches a fresh UserMonitor task every minute. SetInfo then fills the labels and
 * schedules a one-shot public-IP fetch on that same Timer. Location fixes reach onLocationChanged,
 * which geocodes them on a new thread through GetLocations. The refresh, share, map and link
 * buttons reuse these labels and coordinates.
 */
package co.kr.velnelin.ipconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements LocationListener {

	private AdView adView;
	/**
	 * The locale is chosen in onCreate; the geocoder is used by GetLocations off the UI thread.
	 */
	private Geocoder geoCoder = null;
	private LocationManager locManager = null;

	

	/**
	 * Kept so the next timer run can cancel the previous task before starting another.
	 */
	private UserMonitor um = null;
	
	private GetIPServlet gi = null;
	
	/**
	 * One Timer serves both the periodic monitor and the one-shot public-IP fetch; it is cancelled
	 * in onDestroy.
	 */
	private Timer tm = null;
	
	
	private TextView tv_public_ip = null;
	
	/**
	 * Null until the first location update arrives; GetLocations then shows only the address
	 * prefix.
	 */
	private Location myLocation = null;
	
	/**
	 * The last geocoded coordinates, used by ClickMap; they stay 0,0 until a fix arrives.
	 */
	double latPoint = 0;
	double lngPoint = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Address lines come back in Korean when HoonProperty.korean is set, otherwise in US
		// English.
		if (HoonProperty.korean) geoCoder = new Geocoder(this, Locale.KOREAN);
		else                     geoCoder = new Geocoder(this, Locale.US);
		
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView = (AdView)this.findViewById(R.id.adView1);
		adView.loadAd(adRequest);

		// Stored in static HoonProperty fields before the timer's first run.
		HoonProperty.DevicesUUID = Utils.GetDevicesUUID(this.getApplicationContext());
		HoonProperty.AppNM = this.getResources().getString(R.string.app_name);

        TimerTask monitorTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask code runs on the Timer's own thread, and AsyncTask.execute must be
                // called from the UI thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                            // An AsyncTask can be executed only once, so any earlier run still
                            // going is cancelled and a new instance is built each time. The
                            // current HoonProperty.bActive value is passed into every run.
                            if (um != null) um.cancel(true);
                            um = new UserMonitor();
                            um.init("user", "", "", HoonProperty.bActive);
                            um.execute();
                        
                    }
                });

            }
        };

	

			tm = new Timer();
			// The first run is immediate. At a fixed rate, timing follows the scheduled start
			// times, so a delayed run is followed by quicker catch-up runs.
			tm.scheduleAtFixedRate(monitorTask, 0, 60000); // 60초 마다 자동갱신
		

        // This must come after tm is created, because SetInfo schedules the public-IP fetch on it.
        SetInfo();
        
	}

	public void SetInfo() {		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Uses the network provider, with updates at least 1000 ms and 5 m apart; the callbacks
		// arrive in onLocationChanged.
		locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5, this);
		
		TimerTask publicIpTask = new TimerTask() 
    	{
			@Override
			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(gi!=null)gi.cancel(true);
						// The view is looked up at run time and handed to the task, which writes
						// the result into it.
						tv_public_ip = (TextView) findViewById(R.id.public_ip);
						gi = new GetIPServlet();
						gi.init(tv_public_ip);
						gi.execute();
					}
				});
			}
    	};

		// This is a one-shot run with delay 0 on the monitor's timer. The public IP appears later,
		// after the request finishes.
		tm.schedule(publicIpTask, 0);
		
        
        
        TextView tv = (TextView) this.findViewById(R.id.ip);
		// The Wi-Fi address arrives as an int and is formatted to dotted form; with no Wi-Fi
		// connection it is 0 and shows as 0.0.0.0.
		String ip = Formatter.formatIpAddress(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
		tv.setText("IP : "+ ip);

		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null number is concatenated as the text "null".
		String phoneNum = mgr.getLine1Number();
		TextView tv_phoneno = (TextView) this.findViewById(R.id.phoneno);
		tv_phoneno.setText("Phone Number : " + phoneNum);

		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		String deviceid = mgr.getDeviceId();
		
		TextView tv_deviceid = (TextView) this.findViewById(R.id.deviceid);
		tv_deviceid.setText("Device ID : " + deviceid);
		
		WifiInfo info = wifi.getConnectionInfo();
		
		String mac = info.getMacAddress();

		TextView tv_mac = (TextView) this.findViewById(R.id.mac);
		tv_mac.setText("MAC Address : " + mac);
		
		String telcom = mgr.getNetworkOperatorName();
		TextView tv_telcom = (TextView) this.findViewById(R.id.telcom);
		tv_telcom.setText("Firm : " + telcom);
		
		TextView country = (TextView) this.findViewById(R.id.country);
		country.setText("Country : " + mgr.getNetworkCountryIso());
		
		TextView siminfo = (TextView) this.findViewById(R.id.siminfo);
		siminfo.setText("USIM Number : " + mgr.getSimSerialNumber());
		
		
		// Both stay empty when neither network is connected, leaving just the label prefix.
		String type = "";
		String subtype = "";
		
		//connection type (mobile or wifi)
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null)
		{
			NetworkInfo result = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (result != null)
			{
			    if(result.isConnectedOrConnecting())
			    {
			        type = result.getTypeName();
			        subtype = result.getSubtypeName();
			    }
			}  
		}
		// This check runs second, so when both mobile and Wi-Fi are connected, Wi-Fi wins and the
		// mobile subtype is cleared. For example, LTE plus Wi-Fi shows "WIFI".
		if (connec != null)
		{
			NetworkInfo result = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (result != null)
			{
			    if(result.isConnectedOrConnecting())
			    {
			        type = result.getTypeName();
			        subtype = "";
			    }
			}  
		}
		
		TextView tv_type = (TextView) this.findViewById(R.id.type);
		tv_type.setText("Connection type : " + type + " " + subtype + " ");
		

	}
	
	/**
	 * Resets each label to its bare prefix. The address label is refilled only by the next
	 * location update, not by SetInfo.
	 */
	public void DelInfo() {
		tv_public_ip = (TextView) this.findViewById(R.id.public_ip);
		tv_public_ip.setText("Public IP : ");
		
        
        TextView tv = (TextView) this.findViewById(R.id.ip);
		tv.setText("IP : ");

		
		TextView tv_phoneno = (TextView) this.findViewById(R.id.phoneno);
		tv_phoneno.setText("Phone Number : ");
		
		TextView tv_deviceid = (TextView) this.findViewById(R.id.deviceid);
		tv_deviceid.setText("Device ID : ");

		TextView tv_mac = (TextView) this.findViewById(R.id.mac);
		tv_mac.setText("MAC Address : ");

		TextView tv_telcom = (TextView) this.findViewById(R.id.telcom);
		tv_telcom.setText("Firm : ");
		
		TextView country = (TextView) this.findViewById(R.id.country);
		country.setText("Country : ");
		
		TextView siminfo = (TextView) this.findViewById(R.id.siminfo);
		siminfo.setText("USIM Number : ");
		
		TextView tv_type = (TextView) this.findViewById(R.id.type);
		tv_type.setText("Connection type : ");
		
		TextView tx_juso = (TextView) this.findViewById(R.id.juso);
		tx_juso.setText("Address (From. Network) : ");

	}
	
	/**
	 * Runs on the worker thread started by onLocationChanged. It reverse-geocodes myLocation to at
	 * most one Address and joins that address's lines with spaces.
	 */
	public void GetLocations()
	{
        try
        {
        	TextView tx_juso = (TextView) this.findViewById(R.id.juso);
        	
        	StringBuffer juso = new StringBuffer();

    		if (myLocation != null)
    		{
    			latPoint = myLocation.getLatitude();  // 위도
    	        lngPoint = myLocation.getLongitude(); // 경도
    			
    			try
    			{
    				// A blocking network lookup. An IOException leaves juso empty, and the label
    				// still gets reset to the prefix.
    				List <Address> addresses = geoCoder.getFromLocation(latPoint, lngPoint, 1);
    				
    				for (Address addr : addresses)
    				{
    					int index = addr.getMaxAddressLineIndex();
    					// The index is inclusive, and it is -1 when an address has no lines, so
    					// the loop is skipped.
    					for (int i = 0; i <= index; i++)
    					{
    						juso.append(addr.getAddressLine(i));
    						juso.append(" ");
    					}
    					juso.append("\n");
    				}
    				
    			} 
    			catch (IOException e)
    			{
    				e.printStackTrace();
    			}
    		}
    		
    		// The lookup runs on its own thread, so the label is set on the UI thread.
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				tx_juso.setText("Address (From. Network) : " + juso);
    			}
    		});
    		
        }
        catch (Exception ex)
        {
        	
        }
		

  		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Returns the first non-loopback address found across all interfaces, which may be IPv4 or
	 * IPv6 depending on enumeration order. Returns null when there is none or on any exception.
	 */
	public String getLocalIpAddress()
	{
	    try
	    {
	        for (Enumeration < NetworkInterface > en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration < InetAddress > enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (! inetAddress.isLoopbackAddress())
	                {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    }
	    catch (Exception ex)
	    {
	        return null;
	    }
	    return null;
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Marks the screen as visible; the next monitor run picks up this value.
        HoonProperty.bActive = true;
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers the listener after onStop removed it; on first launch SetInfo registers it
		// instead.
		locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 5, this);
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        HoonProperty.bActive = false;
        // Location updates stop while the screen is hidden; onRestart asks for them again.
        locManager.removeUpdates(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the Timer's thread would keep launching monitor tasks after the activity
		// is gone.
		tm.cancel();
	}

	@Override
	public void onLocationChanged(Location location) {
		// GetLocations reads this field rather than taking the location as an argument.
		myLocation = location;
		// The Geocoder blocks on the network, so the lookup runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetLocations();
			}
		}).start();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Clears and then refills the labels. SetInfo also schedules another public-IP fetch on tm and
	 * requests location updates again. Any exception message is shown in a toast.
	 */
	public void ClickRefresh(View v)
	{
		try {
			
			DelInfo();
			SetInfo();
			
			
		}
		catch (Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void ClickGenericCo(View v)
	{
		Intent intent; 
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			// Opens a fixed web page in whatever app handles the link.
			intent.setData(Uri.parse("https://mobile.twitter.com/generic"));
			startActivity(intent);
			
		}
		catch (Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void ClickGenericAD(View v)
	{
		Intent intent ;
		try {
			
			intent = new Intent(getApplicationContext(),GenericAdActivity.class);
			startActivity(intent);
			
		}
		catch (Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	public void ClickShare(View v)
	{
		try {
			TextView tv = (TextView) this.findViewById(R.id.ip);
			TextView tv_public_ip = (TextView) this.findViewById(R.id.public_ip);
			TextView tv_phoneno = (TextView) this.findViewById(R.id.phoneno);
			TextView tv_deviceid = (TextView) this.findViewById(R.id.deviceid);
			TextView tv_mac = (TextView) this.findViewById(R.id.mac);
			TextView tv_telcom = (TextView) this.findViewById(R.id.telcom);
			TextView country = (TextView) this.findViewById(R.id.country);
			TextView siminfo = (TextView) this.findViewById(R.id.siminfo);
			TextView tv_type = (TextView) this.findViewById(R.id.type);
			TextView tx_juso = (TextView) this.findViewById(R.id.juso);
			
			Intent sendIntent = new Intent();
	    
			sendIntent.setAction(Intent.ACTION_SEND);
			// Builds one label per line from the text currently on screen, with the address last.
			// A public-IP fetch still in flight is shared as its bare prefix.
			String str = tv.getText() + "\r\n"
			+ tv_public_ip.getText() + "\r\n"
					+ tv_phoneno.getText() + "\r\n"
					+ tv_deviceid.getText() + "\r\n"
					+ tv_mac.getText() + "\r\n"
					+ tv_telcom.getText() + "\r\n"
					+ country.getText() + "\r\n"
					+ siminfo.getText() + "\r\n"
					+ tv_type.getText() + "\r\n"
					+ tx_juso.getText();
			
			sendIntent.putExtra(Intent.EXTRA_TEXT, str);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		   
		} 
		catch (Exception e) 
		{
		}

	}
	
	public void ClickMap(View v)
	{
		try 
		{ 
		// For example, coordinates 37.5 and 127.0 give "q=loc:37.5,127.0 (here)".
		String url = "http://maps.google.com/maps?q=loc:" + latPoint + "," + lngPoint + " (here)";
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Targets the maps app's activity by package and class name. If that app is absent,
		// startActivity throws and the catch leaves the tap with no effect.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		startActivity(intent);
		}
		catch (Exception ex)
		{
		}
	}


}
