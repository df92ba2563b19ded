/*
 * Shows the activity_generic_ad layout and, once on creation, asks its adView to load an ad with a
 * request built with no options.
 */
package co.kr.velnelin.ipconfig;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The app's own ad screen, opened by MainActivity.ClickGenericAD.
 */
public class GenericAdActivity extends Activity {

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_ad);

		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
