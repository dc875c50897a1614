/*
 * Shows the day's leaderboard. Each onResume clears the table, adds a RANK/NAME/SCORE header row,
 * then calls getTodaysTop, which requests the todays_top endpoint through RetrieveDataFromServer
 * and waits for the reply. The reply's first line is parsed into TopScorer objects, and each
 * object's rank is set from its position in the array. Every scorer becomes one bold three-cell
 * row. Network and parse failures are printed, and the table then shows only what was parsed,
 * often only the header.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.bean.TopScorer;
import com.weldario.android.iplgenius.util.RetrieveDataFromServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * TodaysTopActivity
 * 
 * This activity shows the top scorers of the day.
 *
 */
public class TodaysTopActivity extends Activity {
	/**
	 * Holds the same preferences file name as MyScoreActivity.PREFS_NAME.
	 */
	public static final String PREFS_NAME = "IPLUserLoginCredential";
    Tracker tracker;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.todays_top);
        AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        tracker = ((IPLApplication)this.getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
        super.onCreate(savedInstanceState);
	}

	@Override	
	protected void onResume() {
		 // Placeholder list that getTodaysTop's result replaces before any row is built.
		 List<TopScorer> todaysList = new ArrayList<TopScorer>();		 
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout02);
		// The table is rebuilt on every resume, so the old rows are removed first to avoid
		// duplicates.
		table.removeAllViews();
		TextView h1 = new TextView(this);
		 TextView h2 = new TextView(this);
		 TextView h3 = new TextView(this);
		 h1.setText("RANK");
		 h1.setTextColor(Color.BLACK);
		 h1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		 // Left padding of 50 pixels, the same as each rank cell, keeps the RANK column aligned.
		 h1.setPadding(50, 0, 0, 0);
		 h1.setTypeface(null, Typeface.BOLD);
		 h2.setText("NAME");
		 h2.setTextColor(Color.BLACK);
		 h2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		 h2.setTypeface(null, Typeface.BOLD);
		 h3.setText("SCORE");
		 h3.setTextColor(Color.BLACK);
		 h3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		 h3.setTypeface(null, Typeface.BOLD);
		 TableRow head = new TableRow(this);	
		 head.setPadding(0, 10, 0, 10);
		 head.addView(h1);
		 head.addView(h2);
		 head.addView(h3);
		 table.addView(head, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		 
		 // Blocks until the server responds or the wait runs out. An empty result leaves only the
		 // header row.
		 todaysList = getTodaysTop();
		 
		 for(TopScorer ts : todaysList)
		 {
			 TableRow row = new TableRow(this);
			 row.setPadding(0, 10, 0, 10);
			 TextView t1 = new TextView(this);
			 TextView t2 = new TextView(this);
			 TextView t3 = new TextView(this);
			 // Rank comes from the parse position, so rows appear in the server's order numbered
			 // from 1.
			 t1.setText(Integer.toString(ts.getId()));
			 t1.setTextColor(Color.BLACK);
			 t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			 t1.setPadding(50, 0, 0, 0);
			 t1.setTypeface(null, Typeface.BOLD);
			 t2.setText(ts.getName());
			 t2.setTextColor(Color.BLACK);
			 t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			 t2.setTypeface(null, Typeface.BOLD);
			 t3.setText(Integer.toString(ts.getScore()));
			 t3.setTextColor(Color.BLACK);
			 t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			 t3.setTypeface(null, Typeface.BOLD);
			 row.addView(t1);
			 row.addView(t2);
			 row.addView(t3);
			 
			 table.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		 }
		super.onResume();
	}
	
	/**
	 * Method to get todays top score.
	 */
	private List<TopScorer> getTodaysTop() {
		// Returned empty when the request, the wait or the parse fails before any object is read.
		List<TopScorer> todaysList = new ArrayList<TopScorer>();
		   	 HttpResponse response = null;
	   	 	String url = System.getProperty("server.url", "https://scores.example") + "/IPL/todays_top.php";
	   	 	try {
	        	// This endpoint receives only its URL, with no request body.
	        	String[] inputArray = {url} ;
	        	RetrieveDataFromServer serverConnObj = new RetrieveDataFromServer();
		   	 	AsyncTask<String, Void, HttpResponse> returnVal = 
		   	 		 serverConnObj.execute(inputArray);
		   	 	// get() waits for the background task to finish, so the screen fills only after
		   	 	// the server has answered, the task has failed or REPLY_WAIT_SECONDS have passed.
		   	 	response = returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
		   	 	if(response!=null)
		   	 	{
		   	 		BufferedReader br = new BufferedReader(
		                    new InputStreamReader((response.getEntity().getContent()),"UTF-8"));
	                // Only the first line is read, so the reply's JSON array must fit on one line.
	                String json = br.readLine();
	                br.close();
	                
	                if(json !=null && json.length()>0)
	                {
		                // The first character is discarded, so the array must start at the second
		                // character. A one-character line leaves an empty string, and the caught
		                // JSONException that follows leaves the list empty.
		                json = json.substring(1);
		                JSONTokener tokener = new JSONTokener(json);
		                JSONArray finalResult;
		                
			   	 		try {
			   	 			finalResult = new JSONArray(tokener);
		   	 		int counter = finalResult.length();
	   	 	 		for(int i=0;i<counter;i++)
	   	 	 		{
	   	 	 			JSONObject b = finalResult.getJSONObject(i);
   	 	              TopScorer topScorer =new TopScorer();
   	 	              Iterator<?> x = b.keys();
                      while( x.hasNext() )
                      {
                             String key = (String)x.next();
                             // Values are cast to String, so "total" must come as a JSON string
                             // holding digits, for example "85", before Integer.valueOf turns it
                             // into the score.
                             String value = (String)b.opt(key);
                             // Only user_name and total are used. Unknown keys are skipped, and a
                             // missing one leaves that TopScorer field at its default.
                             if(key.equals("user_name"))
                            	  topScorer.setName((String)b.opt(key));
                              if(key.equals("total"))
                            	  topScorer.setScore(Integer.valueOf((String)b.opt(key))); 
                      }
                      // Rank is i+1 from the array position. For example, the first object gets
                      // rank 1 whatever its total, so ordering is left to the server.
                      topScorer.setId(i+1); 
                      todaysList.add(topScorer);
	   	 	 			}
                      
                    } catch (JSONException e) {
                        // Scorers parsed before the bad object stay in the list and are still
                        // shown.
                        e.printStackTrace();
                    }
	                }
		   	 	}
	   	 	} catch (ClientProtocolException e) {
	   	 		// Network, interruption, task and timeout failures are only printed. The partial
	   	 		// or empty list is still returned.
	   	 		e.printStackTrace();
	   	 	} catch (IOException e) {
	   	 		e.printStackTrace();
	   	 	} catch (InterruptedException e) {
	   	 		e.printStackTrace();
	   	 	} catch (ExecutionException e) {
	   	 		e.printStackTrace();
	   	 	} catch (TimeoutException e) {
	   	 		e.printStackTrace();
	   	 	}
		return todaysList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
