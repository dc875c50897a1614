/*
 * Lists matches from the local schedule table, either those still to come or those already over,
 * chosen by the "inputType" extra. Each row's date string goes through DateUtil.TimeZoneConvertor
 * and is then parsed with dateFormat, and the current time splits the rows into the two lists.
 * Tapping a match opens MatchStatusActivity for a past match, or GameActivity for a future one
 * when the login preferences file has entries, else LoginActivity, passing the extras GameActivity
 * reads. getIPLSchedule performs the same split on a JSON array fetched by HTTP GET.
 */
package com.weldario.android.iplgenius.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.bean.MatchInfo;
import com.weldario.android.iplgenius.util.DataBaseHelper;
import com.weldario.android.iplgenius.util.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IPLCalendarActivity extends ListActivity
{
	public static final String PREFS_NAME = "IPLUserLoginCredential";
	/**
	 * Schedule strings must match four-digit year, month, day, then 24-hour hour and minutes after
	 * the time zone conversion.
	 */
	static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Tracker tracker;
	String inputType;
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Get tracker.
	    tracker = ((IPLApplication) getApplication()).getTracker(IPLApplication.TrackerName.APP_TRACKER);
	}

	@Override
	protected void onResume()
	{
		Intent data = getIntent();
		Bundle b = data.getExtras();
		// inputType must be present, since it is compared with equals later; "match_status"
		// selects finished matches and any other value selects upcoming ones.
		inputType = b.getString("inputType");
		// The list is rebuilt from the database on every resume, so the upcoming/finished split
		// follows the current time.
		List<MatchInfo> matchInfoList = getIPLScheduleLocal();
		ArrayAdapter<MatchInfo> adapter = new ArrayAdapter<MatchInfo>(this,R.layout.ipl_calendar, R.id.label, matchInfoList);
		setListAdapter(adapter);

		super.onResume();
	}

	private List<MatchInfo> getIPLScheduleLocal()
	{
		List<MatchInfo> scheduleList = new ArrayList<MatchInfo>();
		List<MatchInfo> matchStatusList = new ArrayList<MatchInfo>();
		List<MatchInfo> returnList = new ArrayList<MatchInfo>();

		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		Cursor cursor = dataBaseHelper.allSchedule(this);
		// Columns 1 to 4 hold the match id, the schedule date string and the two team ids.
		for (int i = 1; i <= cursor.getCount(); i++)
		{
			MatchInfo matchInfo = new MatchInfo();
			try
			{
				// moveToNext comes before the parse, so a row whose date fails to parse is skipped
				// without shifting the cursor for the rows after it.
				cursor.moveToNext();
				matchInfo.setMatchId(cursor.getInt(1));
				matchInfo.setScheduleDate(dateFormat.parse(DateUtil.TimeZoneConvertor(cursor.getString(2))));
				matchInfo.setTeam1Id(cursor.getString(3));
				matchInfo.setTeam2Id(cursor.getString(4));
				if (matchInfo.getScheduleDate() != null)
				{
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					// A later time goes to the upcoming list. An earlier time on another calendar
					// day, compared as yyyyMMdd in the default time zone, goes to the finished
					// list. A match that started earlier today lands in neither list.
					if (matchInfo.getScheduleDate().getTime() > new Date().getTime())
					{
						scheduleList.add(matchInfo);
					}
					else if (sdf.format(matchInfo.getScheduleDate()).equals(sdf.format(new Date())) ==false )
					{
						if (matchInfo.getScheduleDate().before(new Date()))
						{
							matchStatusList.add(matchInfo);
						}
					}
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

		}
		if (inputType.equals("match_status"))
		{
			// The finished list is reversed from cursor order, so the last rows read appear first.
			Collections.reverse(matchStatusList);
			returnList = matchStatusList;
		}
		else
		{
			returnList = scheduleList;
		}
		cursor.close();
		dataBaseHelper.close();

		return returnList;

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		MatchInfo item = (MatchInfo) getListAdapter().getItem(position);
		Intent i = new Intent();

		int matchId = item.getMatchId();
		String team1 = item.getTeam1Id();
		String team2 = item.getTeam2Id();
		Date scheduleDate = item.getScheduleDate();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);


		// The time is checked again at tap time, so a match that has started since the list was
		// built opens MatchStatusActivity.
		if (scheduleDate.getTime() < new Date().getTime())
		{
			i = new Intent(this, MatchStatusActivity.class);
		}
		else
		{
			if (settings != null && settings.getAll().size() > 0)
			{
				i = new Intent(this, GameActivity.class);
			}
			else
			{
				Toast.makeText(getBaseContext(), "Please Login before playing the game", Toast.LENGTH_SHORT).show();
				i = new Intent(this, LoginActivity.class);
			}
		}
		// If the target activity is already in the task, the activities above it are removed
		// before it receives this intent.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same four extras go to every target, LoginActivity included.
		i.putExtra("ScheduleId", matchId);
		i.putExtra("Team1", team1);
		i.putExtra("Team2", team2);
		i.putExtra("scheduleDate", scheduleDate);
		startActivity(i);
	}

	/**
	 * Fetches the schedule over HTTP GET and applies the same split as getIPLScheduleLocal. Only
	 * the first line of the body is read, and its first character is dropped before it is parsed
	 * as a JSON array.
	 */
	private List<MatchInfo> getIPLSchedule(String url)
	{
		List<MatchInfo> scheduleList = new ArrayList<MatchInfo>();
		List<MatchInfo> matchStatusList = new ArrayList<MatchInfo>();
		List<MatchInfo> returnList = new ArrayList<MatchInfo>();

		HttpClient httpclient = new DefaultHttpClient();
		// Prepare a request object
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		try
		{
			response = httpclient.execute(httpget);
			if (response != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String json = reader.readLine();
				JSONTokener tokener = new JSONTokener(json.substring(1));
				final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try
				{
					JSONArray finalResult = new JSONArray(tokener);

					int length = finalResult.length();


					for (int i = 0; i < length; i++)
					{
						JSONObject b = finalResult.getJSONObject(i);

						MatchInfo matchInfo = new MatchInfo();
						Iterator<?> it = b.keys();
						while (it.hasNext())
						{
							// Values are cast to String, so each must be a JSON string;
							// SCHEDULE_ID must also hold digits for parseInt.
							String key = (String) it.next();
							if (key.equals("SCHEDULE_ID"))
							{
								matchInfo.setMatchId(Integer.parseInt((String) b.opt(key)));
							}
							if (key.equals("TEAM1"))
							{
								matchInfo.setTeam1((String) b.opt(key));
							}
							if (key.equals("TEAM2"))
							{
								matchInfo.setTeam2((String) b.opt(key));
							}
							if (key.equals("TEAM1_ID"))
							{
								matchInfo.setTeam1Id((String) b.opt(key));
							}
							if (key.equals("TEAM2_ID"))
							{
								matchInfo.setTeam2Id((String) b.opt(key));
							}
							if (key.equals("SCHEDULE_DATETIME"))
							{
								matchInfo.setScheduleDate(dateFormat.parse(DateUtil.TimeZoneConvertor((String) b.opt(key))));
								
							}
						}
						// Objects without SCHEDULE_DATETIME keep a null date and are left out of
						// both lists.
						if (matchInfo.getScheduleDate() != null)
						{
							final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							if (matchInfo.getScheduleDate().getTime() > new Date().getTime())
							{
								scheduleList.add(matchInfo);
							}
							else if (sdf.format(matchInfo.getScheduleDate()).equals(sdf.format(new Date())) ==false )
							{
								if (matchInfo.getScheduleDate().before(new Date()))
								{
									matchStatusList.add(matchInfo);
								}
							}
						}
						
					}
					
					// Unlike the local version, the finished list keeps the server's order here.
					if (inputType.equals("match_status"))
					{
						returnList = matchStatusList;
					}
					else
					{
						returnList = scheduleList;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Any caught exception leaves returnList empty, even when some rows were parsed before it.
		return returnList;
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
