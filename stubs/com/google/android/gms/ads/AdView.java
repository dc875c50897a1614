// Stand-in for Google's mobile ads banner, which can't be had here: a plain empty view that the
// layouts inflate. loadAd does nothing; no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; Google's AdView loads and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
