/*
 * A leaderboard menu with two buttons: one opens TodaysTopActivity and the other
 * OverallTopActivity, each with a "com.weldario.triggeredby" extra naming this screen. onCreate
 * loads a banner ad and gets the app tracker.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

public class LeaderboardHomeActivity extends Activity
{
	Tracker tracker;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		setContentView(R.layout.leaderboard);
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Get tracker.
		tracker = ((IPLApplication) getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume()
	{
		// The drawables and listeners are set again on every resume, so a button left in its
		// pressed look after a click is back to normal when the user returns.
		final Button todaysTop = (Button) findViewById(R.id.todays_top_button);
		final Button overallTop = (Button) findViewById(R.id.overall_top_button);
		todaysTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
		overallTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
		
		todaysTop.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				todaysTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
				Intent i = new Intent(LeaderboardHomeActivity.this,TodaysTopActivity.class);
				// The target screen can read this extra to tell that it was opened from this menu.
				i.putExtra("com.weldario.triggeredby","LeaderboardHomeActivity");
				startActivity(i);
			}
		});

		overallTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				overallTop.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
				Intent i = new Intent(LeaderboardHomeActivity.this,OverallTopActivity.class);
				i.putExtra("com.weldario.triggeredby","LeaderboardHomeActivity");
				startActivity(i);
			}
		});
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
