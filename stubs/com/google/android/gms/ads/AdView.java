// Stand-in for Google Mobile Ads' AdView, which no registry here serves and which is not rebuilt:
// a plain View that the layouts hold. It fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing in this stub; the real AdView fetches an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}
