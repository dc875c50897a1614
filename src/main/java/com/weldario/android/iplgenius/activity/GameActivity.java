/*
 * Shows a prediction form for one scheduled match and sends the user's picks to the server.
 * onResume reads the teams, schedule id and date from the launching intent, fills a winner spinner
 * with the two teams and three player spinners from the local squad query, then wires the submit
 * button. On submit the button checks connectivity and the stored login, asks the server whether
 * that login is registered, and only then posts the picks. Both server calls run a
 * RetrieveDataFromServer task and block on get() with a REPLY_WAIT_SECONDS limit. The login
 * preferences file named by PREFS_NAME is the same one IPLCalendarActivity checks, and is cleared
 * here when the server reports the user as not registered.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.bean.Squad;
import com.weldario.android.iplgenius.bean.Team;
import com.weldario.android.iplgenius.util.DataBaseHelper;
import com.weldario.android.iplgenius.util.RetrieveDataFromServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity
{
	public static final String PREFS_NAME = "IPLUserLoginCredential";
	/**
	 * The four match fields are overwritten from the intent extras on every onResume and read
	 * later by storeDataNew when the form is submitted.
	 */
	String team1;
	String team2;
	int scheduleId;
	Date scheduleDate;
	String header;
	/**
	 * Prints day, abbreviated month, 12-hour hour and an AM/PM marker, with no year and no
	 * minutes, so a match at 19:30 shows its time as "07 PM".
	 */
	static final DateFormat scheduleDateFormat = new SimpleDateFormat("dd/MMM hh a");
	Tracker tracker;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Get tracker.
	    tracker = ((IPLApplication) getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
	    
	}

	@Override
	protected void onResume()
	{
		// The intent must carry extras with Team1, Team2, ScheduleId and scheduleDate, as
		// IPLCalendarActivity puts them; with no extras at all, extras is null and the next line
		// throws.
		Bundle extras = getIntent().getExtras();
		team1=extras.getString("Team1");
		team2=extras.getString("Team2");
		scheduleId=extras.getInt("ScheduleId");
		// The Date arrives as a Serializable extra, so it is cast back here.
		scheduleDate=(Date) extras.get("scheduleDate");
		
		// With teams "A" and "B" the header reads "A vs B - " followed by the formatted date, day
		// first.
		header = team1 + " vs " + team2 + " - " +scheduleDateFormat.format(scheduleDate);

		TextView headerText = (TextView) findViewById(R.id.header);
		headerText.setText(header);
		
		// ArrayAdapter shows each item's toString() in the spinner, for Team here and for Squad
		// below.
		List<Team> teamList = new ArrayList<Team>();
		teamList.add(new Team(team1));
		teamList.add(new Team(team2));
		List<Squad> playerList = new ArrayList<Squad>();

		try
		{
			// A SQLException from the squad query is rethrown unchanged, so it ends onResume
			// before any spinner gets an adapter.
			playerList = getPlayersNames(team1, team2);
		}
		catch (SQLException sqle)
		{
			throw sqle;
		}

		ArrayAdapter<Team> winnerAdapter = new ArrayAdapter<Team>(this,android.R.layout.simple_spinner_item, teamList);
		
		// The three player adapters wrap the same list object, so each spinner offers the same
		// players but keeps its own selection.
		ArrayAdapter<Squad> batsmanAdapter = new ArrayAdapter<Squad>(this,android.R.layout.simple_spinner_item, playerList);

		ArrayAdapter<Squad> bowlerAdapter = new ArrayAdapter<Squad>(this,android.R.layout.simple_spinner_item, playerList);

		ArrayAdapter<Squad> momAdapter = new ArrayAdapter<Squad>(this,android.R.layout.simple_spinner_item, playerList);

		Spinner batsmanListBox = (Spinner) findViewById(R.id.batsman);
		batsmanListBox.setAdapter(batsmanAdapter);

		Spinner bowlerListBox = (Spinner) findViewById(R.id.bowler);
		bowlerListBox.setAdapter(bowlerAdapter);

		Spinner momListBox = (Spinner) findViewById(R.id.man_of_match);
		momListBox.setAdapter(momAdapter);
		
		Spinner winnerListBox = (Spinner) findViewById(R.id.winner);
		winnerListBox.setAdapter(winnerAdapter);

		Button submitButton = (Button) findViewById(R.id.submit_btn);
		// The normal drawable is set again on every resume, which undoes the pressed look that a
		// previous submit left on the button.
		submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// read stored login credentials
				String userName = "";
				String userEmail = "";
				// The file holds the stored "userName" and "userEmail".
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				
				if (settings != null || settings.getAll().size()>0)
				{
					userName=settings.getString("userName", "");
					userEmail=settings.getString("userEmail", "");
				}
				// Offline, nothing is sent: the user gets a toast and the screen closes, dropping
				// the current picks.
				if (!haveNetworkConnection())
				{
					Toast.makeText(getBaseContext(), "Please be online before submitting your predictions", Toast.LENGTH_LONG).show();
					finish();
				}
				else
				{
					submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
					// A login counts as present only when the preferences file holds at least one
					// entry; an empty file ends with a prompt and closes the screen.
					if (settings != null && settings.getAll().size() > 0)
					{
						// The server decides whether the stored name and email still belong to a
						// registered user. If not, the stored credentials are wiped so the next
						// login starts empty. Without an answer, or when the picks are not saved,
						// the login is kept and the user is told to try again.
						Boolean registered = getLoginInfo(userName, userEmail);
						if (registered != null && !registered)
						{
							SharedPreferences.Editor editor = settings.edit();
							editor.clear();
							editor.commit();
							Toast.makeText(getBaseContext(), "Your user credential is not updated. Kindly logoff and login again", Toast.LENGTH_LONG).show();
							Intent i = new Intent(GameActivity.this,LoginActivity.class);
							startActivity(i);
						}
						else if (registered != null && storeDataNew())
						{
							Toast.makeText(getBaseContext(), "Your choice has been updated. Your score will be determined after the match", Toast.LENGTH_LONG).show();
							
						}
						else
						{
							Toast.makeText(getBaseContext(), "Your choice has not been updated. Please try again", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getBaseContext(), "Please enter your name and mail id", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		});

		super.onResume();
	}

	/**
	 * Reads the squad rows for both teams. The cursor starts before its first row, so each pass
	 * calls moveToNext once, and the loop runs getCount() times. Column 1 becomes the player name
	 * and column 2 the team id. No rows gives an empty list and empty player spinners. The cursor
	 * is closed before the helper.
	 */
	private List<Squad> getPlayersNames(String team1,String team2)
	{
		List<Squad> squadList = new ArrayList<Squad>();
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		Cursor cursor = dataBaseHelper.squadCriteria(this,team1,team2);
		for (int i = 1; i <= cursor.getCount(); i++)
		{
			Squad squad = new Squad();
			cursor.moveToNext();

			squad.setPlayerName(cursor.getString(1));
			squad.setTeamId(cursor.getString(2));
			squadList.add(squad);
		}
		cursor.close();
		dataBaseHelper.close();
		return squadList;
	}
	/**
	 * Expects every spinner to have a selection, because getSelectedItem() returns null when a
	 * spinner's list is empty. Each selection is sent as its toString() text. Returns true when the
	 * server has answered.
	 */
	private boolean storeDataNew()
	{
		Spinner batsmanSpin = (Spinner) findViewById(R.id.batsman);
		Spinner bowlerSpin = (Spinner) findViewById(R.id.bowler);
		Spinner momSpin = (Spinner) findViewById(R.id.man_of_match);
		Spinner winnerSpin = (Spinner) findViewById(R.id.winner);
		// Each pick is sent as the selected item's display text, not as an id.
		String topBatsman = batsmanSpin.getSelectedItem().toString();
		String topBowler = bowlerSpin.getSelectedItem().toString();
		String mom = momSpin.getSelectedItem().toString();
		String winner = winnerSpin.getSelectedItem().toString();

		String userName = "";
		String userEmail = "";
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Credentials are read again here rather than passed in; a missing key leaves that field
		// as an empty string in the request.
		if (settings != null)
		{
			if (settings.getAll().size() > 0)
			{
				if (settings.contains("userName"))
				{
					userName = settings.getString("userName", "");
				}
				if (settings.contains("userEmail"))
				{
					userEmail = settings.getString("userEmail", "");
				}
			}
		}
		JSONObject json = new JSONObject();
		try
		{
			// The JSON body combines the schedule id from the intent, the stored login and the
			// four picks.
			json.put("scheduleId", scheduleId);
			json.put("userName", userName);
			json.put("userEmail",userEmail);
			json.put("winner", winner);
			json.put("mom", mom);
			json.put("topBowler", topBowler);
			json.put("topBatsman", topBatsman);

			// The base address comes from the "server.url" system property when set, else the
			// default shown, with the script path appended.
			String url = System.getProperty("server.url", "https://backend.example") + "/IPL/user_game_data.php";
			String inputJson = json.toString();
			// The task receives the URL first and the JSON body second.
			String[] inputArray = {url,inputJson};
			RetrieveDataFromServer serverConnObj=new RetrieveDataFromServer();
			AsyncTask<String,Void,HttpResponse>returnVal=serverConnObj.execute(inputArray);
			// get() waits for the background task, so this call does not return until the server
			// answers, the task fails or REPLY_WAIT_SECONDS pass.
			HttpResponse response=returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
			if (response != null)
			{
				// The reply's text does not change the outcome; any non-null response counts as
				// success.
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
				  sb.append(line + "\n");
				}
			}
			else
			{
				return false;
			}
			
			// The screen closes only when the server has answered. No answer or a caught
			// exception leaves it open with the picks still selected.
			finish();
			return true;
		}
		catch (ClientProtocolException e)
		{
			
		}
		catch (IOException e)
		{

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			e.printStackTrace();
		}
		// Every caught exception reaches this point and reports failure; protocol and I/O errors
		// do so without printing anything.
		return false;
	}
	/**
	 * Returns true when the first line of the response equals "user exist" and false when it equals
	 * "not registered", ignoring case. Any other answer, no response, or a caught exception gives
	 * null.
	 */
	private Boolean getLoginInfo(String userName,String userEmail)
	{
		Boolean retVal = null;
		// Built the same way as the submit address, so both calls go to the same server.
		String url = System.getProperty("server.url", "https://backend.example") + "/IPL/user_login_status.php";
		JSONObject json = new JSONObject();
		try
		{
			json.put("userName", userName);
			json.put("userEmail", userEmail);
			String jsonString = json.toString();
			String[] inputArray = {url,jsonString};
			RetrieveDataFromServer serverConnObj=new RetrieveDataFromServer();
			AsyncTask<String,Void,HttpResponse>returnVal=serverConnObj.execute(inputArray);
			HttpResponse response=returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
			if (response != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				// Only the first line of the reply is compared, ignoring case, so "User Exist"
				// gives true. An empty body makes firstLine null, neither comparison matches, and
				// the result stays null.
				String firstLine = reader.readLine();
				reader.close();
				if ("user exist".equalsIgnoreCase(firstLine))
				{
					retVal = true;
				}
				else if ("not registered".equalsIgnoreCase(firstLine))
				{
					retVal = false;
				}
			}
		}
		catch (ClientProtocolException e)
		{

		}
		catch (IOException e)
		{

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	/**
	 * True when an active network exists and is connected or still connecting, whatever its type,
	 * so the result depends only on that check.
	 */
	private boolean haveNetworkConnection()
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			haveConnectedWifi = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
