/*
 * Shows the result summary of one scheduled match: top batsman, top bowler, man of the match,
 * winner, top score and top wickets. onResume reads the team names, schedule id and date from the
 * launching Intent and builds the header. It then calls getMatchStatus, which posts the id as JSON
 * through RetrieveDataFromServer and waits on the UI thread for the reply. The reply's first line
 * is parsed as a JSON array into a MatchStatus. A null result gives a toast and leaves the detail
 * fields as laid out. When offline, the screen finishes without reading the extras.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.bean.MatchStatus;
import com.weldario.android.iplgenius.util.RetrieveDataFromServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MatchStatusActivity extends Activity {
	
	String team1,team2,header;
	int scheduleId;
	/**
	 * Pattern gives the day, the abbreviated month name, the 12-hour hour and the AM/PM marker.
	 */
	static final DateFormat scheduleDateFormat = new SimpleDateFormat("dd/MMM hh a");
	Date scheduleDate;
	
	Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_status);


		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		IPLApplication application = (IPLApplication) getApplication();
		tracker = application.getTracker(IPLApplication.TrackerName.APP_TRACKER);
	}
	
	 @Override
	protected void onResume() {
		if (!haveNetworkConnection()) {
			Toast.makeText(getBaseContext(), "Please be online to get the match status", Toast.LENGTH_LONG).show();
			finish();
	
		} 
		
		
		else {
		// The Intent must carry Team1, Team2, ScheduleId and a Date under scheduleDate. A missing
		// extras bundle or a missing date makes this block throw, and a missing ScheduleId reads
		// as 0.
		Bundle extras = getIntent().getExtras();
		this.team1 = extras.getString("Team1");
		

		this.team2 = extras.getString("Team2");
		this.scheduleId = extras.getInt("ScheduleId");
		this.scheduleDate = (Date)extras.get("scheduleDate");
		// For teams A and B the header is "A vs B - " followed by the formatted date.
		this.header = team1+ " vs " +team2+" - "+scheduleDateFormat.format(scheduleDate);
		
		TextView headerText = (TextView)findViewById(R.id.header);
		TextView batsmanText = (TextView)findViewById(R.id.batsman);
		TextView bowlerText = (TextView)findViewById(R.id.bowler);
		TextView momText = (TextView)findViewById(R.id.man_of_match);
		TextView winnerText = (TextView)findViewById(R.id.winner);
		TextView highRunText = (TextView)findViewById(R.id.high_run);
		TextView highWicketText = (TextView)findViewById(R.id.high_wicket);
		
		headerText.setText(header);
		// Blocks the UI thread until the reply arrives or
		// RetrieveDataFromServer.REPLY_WAIT_SECONDS have passed.
		MatchStatus matchStatus = getMatchStatus(scheduleId);	
		
		if (matchStatus == null) {
			Toast.makeText(getBaseContext(), "The match status is not available yet", Toast.LENGTH_LONG).show();
		} else {
		batsmanText.setText(matchStatus.getBatsman());
		bowlerText.setText(matchStatus.getBowler());
		momText.setText(matchStatus.getMom());
		winnerText.setText(matchStatus.getWinner());
		// Counts are turned into text first, because setText given an int treats it as a resource
		// id.
		highRunText.setText(Integer.toString(matchStatus.getTopScore()));
		highWicketText.setText(Integer.toString(matchStatus.getTopWicket()));
		}
		
		}
		super.onResume();
	}

	/**
	 * Posts the schedule id to match_status.php and builds a MatchStatus from the reply. Returns
	 * null when the response is null, the body or the array is empty, or an exception is caught
	 * before the first element.
	 */
	private MatchStatus getMatchStatus(int scheduleId) {
        String [] inputArray = new String[2];
        String url = System.getProperty("server.url", "https://ipl-server.example") + "/IPL/match_status.php";

        MatchStatus matchStatus = null;
        try {
        	  JSONObject json = new JSONObject();
            json.put("scheduleId", scheduleId);
            String inputJson = json.toString();
        
	        inputArray[0] = url;
	        inputArray[1] = inputJson;
	        
	        RetrieveDataFromServer serverConnObj = new RetrieveDataFromServer();
	        AsyncTask<String, Void, HttpResponse> returnVal;
	        
			
				returnVal = serverConnObj.execute(inputArray);
			
        HttpResponse response = returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
        if (response != null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));
			
			String repString = in.readLine();
			in.close();
			
			// An empty first line is skipped like a missing one, which also keeps substring(1)
			// from failing on an empty string.
			if (repString != null && repString.length() > 0) {
			// the first character of the response is skipped before parsing
			JSONTokener jsonToken = new JSONTokener(repString.substring(1));
			
			 
			
			try {
				JSONArray finalResult = new JSONArray(jsonToken);
				// A new MatchStatus is made for each element, so when the array has several
				// elements only the last one is returned.
				for (int i = 0, count = finalResult.length(); i < count; i++) {
					JSONObject jsonObject = finalResult.getJSONObject(i);
					matchStatus = new MatchStatus();
					@SuppressWarnings("unchecked")
					Iterator<String> it = jsonObject.keys();
					// Only the six listed keys are read and others are ignored; a key absent from
					// the object leaves that field unset.
					while (it.hasNext()) {
						String key = it.next();
						if (key.equals("winning_team_id")) {
							matchStatus.setWinner((String)jsonObject.opt(key));
						}
						if (key.equals("man_of_match")) {
							matchStatus.setMom((String)jsonObject.opt(key) );
						}
						if (key.equals("top_batsman_score")) {
							// Counts arrive as strings and are parsed with Integer.valueOf, so "7"
							// becomes 7; the cast requires the value to be a string.
							matchStatus.setTopScore(Integer.valueOf((String)jsonObject.opt(key) ) );
						}
						if (key.equals("top_bowler")) {
							matchStatus.setBowler((String)jsonObject.opt(key));
						}
						if (key.equals("top_bowler_wickets")) {
							matchStatus.setTopWicket(Integer.valueOf((String)jsonObject.opt(key) ) );
						}
						if (key.equals("top_batsman")) {
							matchStatus.setBatsman((String)jsonObject.opt(key));
						}
						
					}
				}
			} catch (JSONException e) {
				// A JSON error part-way through keeps the MatchStatus built so far as the return
				// value, with only the keys read before the error set.
				e.printStackTrace();
			}
			}
			
		}
	} catch (ClientProtocolException e) {
    	e.printStackTrace();
    } catch (IOException e) {
    	e.printStackTrace();
    } catch (JSONException e) {
		// This JSONException comes from building the request, before any MatchStatus exists, so
		// the result stays null.
		e.printStackTrace();
		
	} catch (InterruptedException e) {
		e.printStackTrace();
	} catch (ExecutionException e) {
		e.printStackTrace();
	} catch (TimeoutException e) {
		e.printStackTrace();
	}
        return matchStatus;
    }
	
	
	   /**
	    * True when an active network exists and is connected or still connecting; the two other
	    * flags are never set, so they never change the result.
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
	protected void onDestroy() {
		super.onDestroy();
	}
}
