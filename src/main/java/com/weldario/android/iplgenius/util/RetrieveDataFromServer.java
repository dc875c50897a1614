package com.weldario.android.iplgenius.util;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * params[0] is the URL to POST to. An optional params[1] is sent as the "json" header. On any
 * failure the exception is kept and the result is null.
 */
public class RetrieveDataFromServer extends AsyncTask <String,Void, HttpResponse> {
/**
 * Seconds a screen waits in get() for the reply, under the five seconds after which Android counts
 * it as not responding.
 */
public static final long REPLY_WAIT_SECONDS = 4;
private Exception exception;

	@Override
	protected HttpResponse doInBackground(String... params) {
	HttpResponse response = null;
	
	try {
	
		 HttpClient httpclient = new DefaultHttpClient();
	
		 // POST request to the given URL
		 HttpPost httppost = new HttpPost(params[0]);
	
		if(params.length>1){
			 JSONArray postjson = new JSONArray();
			
			 postjson.put(params[1]);
			 httppost.setHeader("json",params[1]);
			 httppost.getParams().setParameter("jsonpost", postjson);
		}
		 response = httpclient.execute(httppost);
		
	} catch (Exception e) {
		this.exception = e;	        
		
	}
	return response;
	}
	@Override
	protected void onPostExecute(HttpResponse feed) {
	
	}
}
