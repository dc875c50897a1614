/*
 * Menu screen with two buttons. Each onResume resets both buttons to the normal background and
 * attaches click listeners. "Match status" opens IPLCalendarActivity with inputType
 * "match_status", and "My score" opens MyScoreActivity. Both intents also carry the name of this
 * activity as the caller.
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

/**
 * StatusScoreActivity
 * 
 * This activity asks the user to choose between status and My Score.
 *
 */
public class StatusScoreActivity extends Activity {
	Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.status_score);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		tracker = ((IPLApplication)this.getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
		super.onCreate(savedInstanceState);
	}
	
	protected void onResume() {
		final Button matchStatus = (Button) findViewById(R.id.match_status_button);
		final Button myScore = (Button) findViewById(R.id.my_score_button);
		// Backgrounds are reset on every resume, so a button left showing its pressed image looks
		// normal again when the user comes back.
		matchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
		myScore.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
		// New listeners are created on each resume and replace the earlier ones, so each button
		// always has exactly one listener.
		matchStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Show the pressed background before opening the calendar.
				matchStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
				Intent i = new Intent(StatusScoreActivity.this, IPLCalendarActivity.class);
				i.putExtra("com.weldario.triggeredby", "StatusScoreActivity");
				// The calendar receives this extra as well, which tells it what the chosen match
				// is used for. MyScoreActivity gets only the caller extra.
				i.putExtra("inputType", "match_status");
				startActivity(i);
			}
		});
		myScore.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				// The button changes to its pressed image before MyScoreActivity starts.
				myScore.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
				Intent i = new Intent(StatusScoreActivity.this, MyScoreActivity.class);
				i.putExtra("com.weldario.triggeredby", "StatusScoreActivity");
				startActivity(i);
				
			}
		});
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
