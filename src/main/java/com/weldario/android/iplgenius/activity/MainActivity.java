/*
 * Home screen. It prepares the database through DataBaseHelper, loads a banner ad, and wires
 * buttons that open the login, game calendar, match-status, leaderboard and help screens or a
 * share chooser. onCreate relaxes StrictMode and calls deleteAndUpdateDB once per creation.
 * onResume runs createDataBase and rebuilds the button handlers every time the screen returns.
 * Analytics start and stop reports are tied to onResume and onPause. Being offline only raises a
 * toast here; the screen stays usable.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.util.DataBaseHelper;

import java.io.IOException;

public class MainActivity extends Activity {

	Tracker tracker;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
  	
  		  	// On API levels above Gingerbread, this permits everything StrictMode would flag on
  		  	// this thread, such as disk or network work on the main thread; the database calls
  		  	// that follow run on this thread.
  		  	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
  	  			  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  	  			  StrictMode.setThreadPolicy(policy); 
  	  			}
  	  		  // Runs on each creation of the activity, before the ad and tracker setup and before
  	  		  // createDataBase in onResume.
  	  		  DataBaseHelper myDbHelper = new DataBaseHelper(MainActivity.this);
  		 myDbHelper.deleteAndUpdateDB(MainActivity.this);

        AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		IPLApplication application = (IPLApplication) getApplication();
		tracker = application.getTracker(IPLApplication.TrackerName.APP_TRACKER);
		// An offline start only shows a toast; unlike the login and match-status screens, this
		// activity is not finished.
		if (!haveNetworkConnection()) {
			Toast.makeText(getBaseContext(), "You need to be online before you can play.", Toast.LENGTH_LONG).show();
			
		} 
		
		
    }
	
	 @Override
	protected void onResume() {
		 // Paired with reportActivityStop in onPause. This start call runs on every resume.
		 GoogleAnalytics.getInstance(this).reportActivityStart(this);
		 DataBaseHelper myDbHelper = new DataBaseHelper(MainActivity.this);
    	 	
    				 
    	 	// createDataBase runs on every resume, not only the first. An IOException is rethrown
    	 	// as an unchecked Error, so a failure escapes onResume instead of being swallowed.
    	 	try {
    	  			 
    	  			myDbHelper.createDataBase();
    	  	 
    	  		} catch (IOException ioe) {
    	  			 
    	  			throw new Error("Unable to create database" + ioe);
    	  	 }
			// Handlers are attached again on each resume. setOnClickListener replaces the earlier
			// listener, so clicks never stack, and buttons left with the pressed drawable by a
			// previous click get the normal one again.
			setUpButtons();
			super.onResume();
	}

	private void setUpButtons() {
		 	final Button login = (Button)findViewById(R.id.login_button1);
		 	final Button play = (Button)findViewById(R.id.game_button);
	        final Button matchAndScore = (Button)findViewById(R.id.score_match_status);
	        final Button leaderBoard = (Button)findViewById(R.id.leaderboard_button);
	        // help keeps its layout background and gets no pressed drawable on click.
	        Button help = (Button)findViewById(R.id.helpButton);
	        final Button share = (Button)findViewById(R.id.share_button);
	        share.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
	        login.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
			play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
			matchAndScore.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
			leaderBoard.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// Lets the chosen share target be dropped from this task when the task is
					// reset from the launcher.
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,  "Play and Predict every India T20 cricket game!");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\rPlay 'India T20 League Cricket Genius' in your Android smart phone.\n\rDownload it now @ http://goo.gl/IuId1.\n\rPlay and try to beat my score ;-)");

					// createChooser shows the app picker on every share instead of using a default
					// handler.
					startActivity(Intent.createChooser(shareIntent, "share"));
				}
			});
	        login.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					login.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
	        		Intent i = new Intent(MainActivity.this,LoginActivity.class);
	        		// Each launched screen gets com.weldario.triggeredby set to MainActivity; the
	        		// play and score buttons also pass an inputType value.
	        		i.putExtra("com.weldario.triggeredby", "MainActivity");
	        		startActivity(i);
				}
			});
	        
	        play.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					play.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
	        		Intent i = new Intent(MainActivity.this,IPLCalendarActivity.class);
	        		i.putExtra("com.weldario.triggeredby", "MainActivity");
	        		i.putExtra("inputType", "play_game");
	        		startActivity(i);
				}
			});
	        
	        matchAndScore.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					matchAndScore.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
					Intent i = new Intent(MainActivity.this,StatusScoreActivity.class);
	        		i.putExtra("com.weldario.triggeredby", "MainActivity");
	        		i.putExtra("inputType", "match_status");
	        		startActivity(i);
				}
			});
	        
	        leaderBoard.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					leaderBoard.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
					Intent i = new Intent(MainActivity.this,LeaderboardHomeActivity.class);
	        		i.putExtra("com.weldario.triggeredby", "MainActivity");
	        		startActivity(i);
				}
			});
	        
	        help.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,HelpActivity.class);
	        		i.putExtra("com.weldario.triggeredby", "MainActivity");
	        		startActivity(i);
				}
			});
	}
	
	@Override
	public void onBackPressed() {
		// finish() runs before the default back handling, which also closes the activity.
		finish();
		super.onBackPressed();
	}
	
	   /**
	    * True when an active network exists and is connected or still connecting; the Wi-Fi and
	    * mobile flags stay false and never change the result.
	    */
	   private boolean haveNetworkConnection()
	    {
	       boolean haveConnectedWifi = false;
	       boolean haveConnectedMobile = false;

	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        boolean haveConnection;
	        if (netInfo != null && netInfo.isConnectedOrConnecting())
	            haveConnection= true;
	        else
	        	haveConnection= false;
	        return haveConnection || haveConnectedWifi || haveConnectedMobile;
	    }

	@Override
	protected void onPause() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
