/*
 * Inflates the help layout in onCreate and does nothing else: the screen keeps no state, reads no
 * extras and handles no input.
 */
package com.weldario.android.iplgenius.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how to play, opened by the Help button of the home screen.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
