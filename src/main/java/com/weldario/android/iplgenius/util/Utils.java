/*
 * Activity subclass whose haveNetworkConnection reports whether the ConnectivityManager has an
 * active network.
 */
package com.weldario.android.iplgenius.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class Utils extends Activity {
	public Utils() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		Log.d("LoginActivity", "haveNetworkConnection inside");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean haveConnection=false;
		// A network that is still connecting counts as connected; no active network gives false.
		if (netInfo != null && netInfo.isConnectedOrConnecting() ) 
		{
		    haveConnection=true;
		}
		
		Log.d("LoginActivity", "haveConnection flag is " +haveConnection);
		// The wifi and mobile flags are never set, so the result equals haveConnection.
		return haveConnection || haveConnectedWifi || haveConnectedMobile;
	}
}
