/*
 * Keeps at most one tracker per TrackerName for the whole process, made on first request and
 * cached in a map. Because getTracker is synchronized, two screens asking at the same moment still
 * get the same instance.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: it hands each screen the analytics tracker it asks for, one per TrackerName.
 */
public class IPLApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker());
		}
		return mTrackers.get(trackerId);
	}
}
