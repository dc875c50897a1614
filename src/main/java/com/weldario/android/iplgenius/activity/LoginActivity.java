/*
 * Lets the user log in with a user name and email, change the saved name, or log out. The
 * credential is kept in the private preferences file PREFS_NAME. onResume reads that file: any
 * saved entry switches the screen to logged-in mode with Logout and Update handlers, otherwise
 * only Login gets a handler. The Login and Update handlers call postData, which sends the fields
 * as JSON through RetrieveDataFromServer and blocks the UI thread until it can put the reply's
 * first line in the shared reply field. The Login handler then picks a toast, or saves the
 * credential, based on that reply. Logout, Update and a successful login close the screen with
 * finish().
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.weldario.android.iplgenius.util.RetrieveDataFromServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	EditText userName;
	EditText userEmail;
	Button loginButton, updateButton;
	/**
	 * First line of the last server reply, written by postData and read by the click handler as
	 * soon as postData returns. It is "no response" when a request gets no reply, an empty one, or
	 * throws.
	 */
	String reply = "";
	Tracker tracker;
	EditText userEmailErr;
	/**
	 * Name of the private preferences file holding the keys userName and userEmail; any entry in
	 * it means a user is logged in.
	 */
	public static final String PREFS_NAME = "IPLUserLoginCredential";
	 /**
	  * Loads a banner ad and fetches the app tracker; views and handlers are looked up later, in
	  * onResume.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.login);
			super.onCreate(savedInstanceState);
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			IPLApplication application = (IPLApplication) getApplication();
			tracker = application.getTracker(IPLApplication.TrackerName.APP_TRACKER);
		}
		@Override
		protected void onResume() {
			// finish() does not return, so when offline the rest of this method still runs and
			// sets up views and handlers on the closing screen.
			if (!haveNetworkConnection()) {
				Toast.makeText(getBaseContext(), "Please be online before trying to login", Toast.LENGTH_LONG).show();
				finish();	
			}
			userName = (EditText) findViewById(R.id.username);
	        userEmail = (EditText) findViewById(R.id.userEmailId);
	        loginButton = (Button) findViewById(R.id.login);
	        updateButton = (Button) findViewById(R.id.updatebtn);
	        loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
			updateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button));
	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	        // Any stored entry counts as logged in: the saved values fill the fields, the email
	        // field is locked so only the name can be edited, and the main button becomes Logout
	        // with Update beside it.
	        if (settings!=null && settings.getAll().size()>0) {
	        	if (settings.contains("userName")) {
	        		userName.setText(settings.getString("userName", ""));
	        	}
	        	if (settings.contains("userEmail")) {
	        		userEmail.setText(settings.getString("userEmail", ""));
	        	}
	        	userEmail.setEnabled(false);
	        	loginButton.setText("Logout");
	        	buttonAction(loginButton,"Logout",LoginActivity.class);
	        	buttonAction(updateButton,"Update",LoginActivity.class);
	        } else {
	        	// With nothing stored, Update stays disabled and only the Login button gets a
	        	// handler.
	        	updateButton.setEnabled(false);
	        	buttonAction(loginButton,"Login",LoginActivity.class);
	        }
	        
			super.onResume();
		}

	/**
	 * Attaches one click handler whose branch is picked by triggerName, which must be exactly
	 * Login, Update or Logout; any other value leaves a click with only the pressed background.
	 * className is not read.
	 */
	private void buttonAction(final Button b, final String triggerName,
			final Class className) {
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userNameS = userName.getText().toString();
				   String userEmailS = userEmail.getText().toString();
				// The pressed drawable stays until onResume sets the normal one again.
				b.setBackgroundDrawable(getResources().getDrawable(R.drawable.ipl_button_click));
				if (triggerName.equals( "Login")){
					try {
						// Whitespace-only input is rejected before any request; a name of three
						// spaces has length 0 after trim and gets the first toast.
						if (userNameS.trim().length() == 0) {
					        Toast.makeText(getBaseContext(), "Please enter a valid user name", Toast.LENGTH_LONG).show();
						} else if (userEmailS.trim().length() == 0
								) {
							Toast.makeText(getBaseContext(), "Please enter a valid email id or password", Toast.LENGTH_LONG).show();
						} else {
							// postData blocks until the reply arrives or the wait runs out, so reply is
							// current for the checks below.
							postData(userNameS,userEmailS,triggerName);
							if (reply.equalsIgnoreCase("email id exist")) {
								Toast.makeText(getBaseContext(), "You are using an existing email id. If it is you, correct your user name else login with a different email id", Toast.LENGTH_LONG).show();
							} else if (reply.equalsIgnoreCase("User name exist")){
								Toast.makeText(getBaseContext(), "You are using an existing user name. If it is you, correct your email id else  login with a different user name", Toast.LENGTH_LONG).show();
							} else if (reply.equalsIgnoreCase("mismatch")){
								Toast.makeText(getBaseContext(), "Your User Name and Email is mismatching. Kindly correct it and login.", Toast.LENGTH_LONG).show();
							}
							else if (reply.equalsIgnoreCase("insert") || reply.equalsIgnoreCase("update") || reply.equalsIgnoreCase("same user")){
								SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("userName",userNameS);
								editor.putString("userEmail",userEmailS);
								editor.commit();
								finish();
							} else {
								Toast.makeText(getBaseContext(), "Your User Name or Email is not in correct format. Kindly correct it and login.", Toast.LENGTH_LONG).show();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (triggerName.equals( "Update")){
					
					try {
						// The reply is not checked: the fields are saved after any completed
						// request. If postData throws, saving is skipped, but finish below still
						// runs.
						postData(userNameS,userEmailS,triggerName);
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("userName",userNameS);
						editor.putString("userEmail",userEmailS);
						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finish();
				}
				if (triggerName.equals( "Logout")){
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// Clearing every key makes the next onResume see an empty file and show the
					// logged-out layout.
					editor.clear();
					editor.commit();
					userEmail.setEnabled(true);
					loginButton.setText("Login");
					updateButton.setEnabled(false);
					finish();
				}
			}
			
		});
		
	}
	

	   /**
	    * Sends name, email, phone number, model and trigger as JSON to user_credential.php. It
	    * waits up to RetrieveDataFromServer.REPLY_WAIT_SECONDS for the reply and stores its first line
	    * in reply, or "no response" when there is no reply in that time, the reply is empty or the
	    * request throws.
	    */
	   public void postData(String user_name,String user_email,String triggerName) throws JSONException {
	        String [] inputArray = new String[2];
	        // The base address comes from the server.url system property, with a built-in default
	        // when that property is unset.
	        String url = System.getProperty("server.url", "https://ipl-server.example") + "/IPL/user_credential.php";
	        JSONObject json = new JSONObject();
	        // Reset first, so any path that gets no usable reply leaves "no response" rather than
	        // the previous request's text.
	        reply = "no response";
	        try {
	      
	        	TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	         	// getLine1Number can return null; JSONObject.put with a null value removes the
	         	// key, so phoneNo is then left out of the JSON.
	         	String mPhoneNumber = tMgr.getLine1Number();
	         	
	            json.put("userName", user_name);
	            json.put("userEmail",user_email);
	            json.put("phoneNo", mPhoneNumber);
	            json.put("phoneModel", Build.MODEL);
	            json.put("triggerName", triggerName);
	            String inputJson = json.toString();
	            
	        
		        // Passed as the task's parameters: URL first, JSON body second.
		        inputArray[0] = url;
		        inputArray[1] = inputJson;
		        
		        RetrieveDataFromServer serverConnObj = new RetrieveDataFromServer();
		        AsyncTask<String, Void, HttpResponse> returnVal;
				
					returnVal = serverConnObj.execute(inputArray);
				
	        // get() blocks the calling thread until the task ends or the wait runs out.
	        HttpResponse response = returnVal.get(RetrieveDataFromServer.REPLY_WAIT_SECONDS, TimeUnit.SECONDS);
	        if (response != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				
				// Only the first line is kept; a body with no lines gives null and leaves "no
				// response" in place.
				String firstLine = in.readLine();
				in.close();
				if (firstLine != null) {
					reply = firstLine;
				}
				
			}
	        
	        
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    } catch (InterruptedException e) {
					// Protocol and read errors above are dropped silently, while interrupt, task
					// failure and timeout are only printed; in each case reply keeps the value set
					// at the start.
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
	
	    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	   /**
	    * True when an active network exists and is connected or still connecting. The Wi-Fi and
	    * mobile flags are never set, so the result depends on the active network alone.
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
