// Stand-in for Google Analytics' tracker, which can't be had here: the screens keep one and send
// it nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
