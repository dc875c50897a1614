/*
 * Shows the logged-in user's points for each match. onResume checks that the login preferences
 * hold any entry, then getMyScore sends the stored email and name to the user_score endpoint
 * through RetrieveDataFromServer and blocks until a reply arrives or the wait runs out. The reply
 * is parsed into UserScore objects kept in overallList, and their match labels fill the spinner.
 * onItemSelected reads the same list by spinner position to show the winner, man-of-match, batsman
 * and bowler points. Network and parse failures are only printed, so the screen gets an empty or
 * partial list instead of an error message.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.bean.UserScore;
import com.weldario.android.iplgenius.util.DateUtil;
import com.weldario.android.iplgenius.util.RetrieveDataFromServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
 * MyScoreActivity
 * 
 * This activity shows the score of user for every schedule.
 *
 */
public class MyScoreActivity extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Name of the preferences file. It is read both to decide whether a user is logged in and to
	 * build the request body. Any stored entry at all counts as logged in.
	 */
	public static final String PREFS_NAME = "IPLUserLoginCredential";
	Button btn;
    TextView selection; 
    int counter = 0;
    Tracker tracker;
	/**
	 * Scores from the last fetch in onResume. Its order matches the spinner entries, so a spinner
	 * position indexes straight into it. It is replaced on every resume.
	 */
	List<UserScore> overallList = new ArrayList<UserScore>();
    @Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_score);
        AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
		tracker = ((IPLApplication)this.getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
        
    }  
    
    @Override
    protected void onResume()
    {
    	// The preferences are checked again on every resume rather than once in onCreate, so their
    	// current state decides what happens each time the screen comes back.
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(settings !=null && settings.getAll().size()>0)
		{
    		selection = (TextView) findViewById(R.id.winning_team);
    		String[] matchInfoArray = null;
    		List<String> matchInfo = new ArrayList<String>();
    		// Fetches fresh scores each time. Storing the result in the field keeps onItemSelected
    		// reading the same list the spinner is about to show.
    		overallList = getMyScore();
    	   	// Labels are copied into an array of the same length and order, so spinner entry i
    	   	// always belongs to overallList.get(i). An empty list gives an empty spinner and no
    	   	// score is shown.
    	   	matchInfoArray = new String[overallList.size()];
    	   	for(UserScore us : overallList)
    	   	{
    	   		matchInfo.add(us.getMatchInfo());
    	   	}
    	   	int i=0;
    	   	for(String s : matchInfo)
    	   	{
    	   		matchInfoArray[i] = s;
    	   		i++;
    	   	}
    		
    		Spinner matchInfoListBox = (Spinner)findViewById(R.id.matchInfo);
    	    // The listener is set before the adapter, so the spinner's first selection, position
    	    // 0, also reaches onItemSelected and fills the score fields.
    	    matchInfoListBox.setOnItemSelectedListener(this);                                                                                          
			ArrayAdapter<String> scheduleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,matchInfoArray);
		    matchInfoListBox.setAdapter(scheduleAdapter); 
		}
		else
		{
			
			// With no stored credentials, no request is made; the toast is shown and the activity
			// closes itself.
			Toast.makeText(getBaseContext(), "Please login before checking your scores :)", Toast.LENGTH_LONG).show();
			finish();
		}
    	super.onResume();
    }
    
    @Override  
    public void onNothingSelected(AdapterView<?> arg0) {  
    }  
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    	 // Each field shows one category's points for the chosen match. The total score and
    	 // schedule date are parsed but not shown on this screen.
    	 TextView wt = (TextView)findViewById(R.id.winning_team); 
         TextView mom = (TextView)findViewById(R.id.mom); 
         TextView tbat = (TextView)findViewById(R.id.batsman); 
         TextView tbow = (TextView)findViewById(R.id.bowler); 
          
         // position comes from the adapter built over the same overallList in onResume, so it
         // stays within the list's bounds.
         wt.setText(Integer.toString(overallList.get(position).getWinScore()));
         mom.setText(Integer.toString(overallList.get(position).getMomScore()));
         tbat.setText(Integer.toString(overallList.get(position).getRunScore()));
         tbow.setText(Integer.toString(overallList.get(position).getOutScore()));
         
     	
 
}  
    public void test(int iCurrentSelection)
    {
   	}

    @Override
    public void onBackPressed() {
    
    	super.onBackPressed();
        
    }

    /**
     * Method to get user score from the server.
     */
    private List<UserScore> getMyScore() {
    	// This local list shadows the field, and the caller stores whatever is returned. It stays
    	// empty if anything fails before parsing starts.
    	List<UserScore> overallList = new ArrayList<UserScore>();
	   	 HttpResponse response = null;
   	 	String url = System.getProperty("server.url", "https://scores.example") + "/IPL/user_score.php";
   	 	try {
   	 		JSONObject inputjson = new JSONObject();
   	 		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   	 		if(settings !=null && settings.getAll().size()>0)
			{
   	 			// Only the userEmail and userName entries are copied, each in its toString form.
   	 			// Other stored keys are ignored, and a key that is not stored is simply absent
   	 			// from the JSON.
   	 			Map<String,?> keys = settings.getAll();
   	 			for(Map.Entry<String,?> entry : keys.entrySet())
   	 			{
   	 				if(entry.getKey().equals("userEmail"))
   	 					inputjson.put("userEmail",entry.getValue().toString());
   	 				if(entry.getKey().equals("userName"))
   	 					inputjson.put("userName",entry.getValue().toString());
   	 			}
   	 			
			}
   	 		String jsonString = inputjson.toString();
        	// The task receives the endpoint URL first and the JSON request text second.
        	String[] inputArray = {url,jsonString};
        	RetrieveDataFromServer serverConnObj = new RetrieveDataFromServer();
	   	 	AsyncTask<String, Void, HttpResponse> returnVal = 
	   	 		 serverConnObj.execute(inputArray);
	   	 	// get() waits for the background task to finish, so this method returns only once the
	   	 	// server has answered, the task has failed or REPLY_WAIT_SECONDS have passed.
	   	 	response = returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
	   	 	if (response != null)
	   	 	{
	   	 		// Only the first line of the body is read, so the whole JSON array has to arrive
	   	 		// on one line.
	   	 		BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent()),"UTF-8"));
                String json = br.readLine();
                br.close();
                if(json !=null && json.length()>0)
                {
	   	 		// The first character of the line is dropped before parsing, so the array must
	   	 		// begin at the second character. A one-character line becomes empty and fails in
	   	 		// JSONArray, which leaves the list empty.
	   	 		json = json.substring(1);
	   	 		JSONTokener tokener = new JSONTokener(json);
	            
	   	 		// Schedule dates must match this pattern after DateUtil conversion, e.g.
	   	 		// "2015-04-08 20:00".
	   	 		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	            JSONArray finalResult;
	   	 		try {
	   	 			finalResult = new JSONArray(tokener);
	   	 		// Number of score objects in the reply. This local shadows the field of the same
	   	 		// name.
	   	 		int counter = finalResult.length();
   	 	 		for(int i=0;i<counter;i++)
   	 	 		{
   	 	 			JSONObject b = finalResult.getJSONObject(i);
   	 	 			UserScore userScore = new UserScore();
   	 				// Keys come in no fixed order, so each key is tested against every field name.
   	 				// Unknown keys are ignored, and a missing key leaves that field at its
   	 				// UserScore default.
   	 				Iterator<?> x = b.keys();
                    while( x.hasNext() )
                    {
                           String key = (String)x.next();
                           // Every value is cast to String, and the numeric fields then go through
                           // Integer.valueOf. The server must therefore send all values as JSON
                           // strings, with the scores written as decimal digits such as "25".
                           String value = (String)b.opt(key);
                           if(key.equals("schedule_id"))
                        	   userScore.setScheduleId(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("total_score"))
                        	   userScore.setTotalScore(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("winning_team_id_score"))
                        	   userScore.setWinScore(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("man_of_match_score"))
                           	   userScore.setMomScore(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("top_batsman_score"))
                        	   userScore.setRunScore(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("top_bowler_score"))
                        	   userScore.setOutScore(Integer.valueOf((String)b.opt(key)));
                           if(key.equals("team1_id"))
                           {
                        	   userScore.setTeam1(((String)b.opt(key)));
                           }
                           if(key.equals("team2_id"))
                        	   userScore.setTeam2(((String)b.opt(key)));
                           if(key.equals("schedule_date"))
                        	   userScore.setScheduleDate(dateFormat.parse(DateUtil.TimeZoneConvertor((String)b.opt(key))));
                    }
                    // The label is built only after all keys are read. For example, schedule 12
                    // with team1 "3" and team2 "7" gives "12 - 3 vs 7".
                    userScore.setMatchInfo(userScore.getScheduleId()+" - "+userScore.getTeam1()+" vs "+userScore.getTeam2());
                    overallList.add(userScore);
                 }
                    
                    
                } catch (JSONException e) {
                    // A bad object or an unparseable date stops the loop. Scores already added
                    // stay in the list and are still returned.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                }
	   	 	}
   	 	} catch (ClientProtocolException e) {
   	 		// Transport, interruption, task and timeout failures are only printed. The method then
   	 		// returns the list as it stands, which is empty if the failure came before parsing.
   	 		e.printStackTrace();
   	 	} catch (IOException e) {
   	 		e.printStackTrace();
   	 	} catch (JSONException e) {
   	 		e.printStackTrace();
   	 	} catch (InterruptedException e) {
   	 		e.printStackTrace();
   	 	} catch (ExecutionException e) {
   	 		e.printStackTrace();
   	 	} catch (TimeoutException e) {
   	 		e.printStackTrace();
   	 	}
        
	   return overallList;
    }
    
    @Override
    protected void onDestroy() {
       
        super.onDestroy();
    }
    
}
