/*
 * Robolectric tests for the home screen: its buttons, the database copied on start, the offline
 * toast, and the intents fired by Share and Help. Each test builds a fresh activity with
 * setupActivity, which runs create, start and resume, so everything that start-up does has already
 * happened when the assertions run. Clicks are checked by reading the intent the activity's shadow
 * recorded, not by actually launching another screen.
 */
package com.weldario.android.iplgenius.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: the home screen, Share and Help. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeScreenOpensWithItsButtonsAndTheCopiedDatabase() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Login", ((Button) activity.findViewById(R.id.login_button1)).getText().toString());
		assertEquals("Play", ((Button) activity.findViewById(R.id.game_button)).getText().toString());
		assertEquals("Match & Score", ((Button) activity.findViewById(R.id.score_match_status)).getText().toString());
		assertEquals("Leaderboard", ((Button) activity.findViewById(R.id.leaderboard_button)).getText().toString());
		assertEquals("Help", ((Button) activity.findViewById(R.id.helpButton)).getText().toString());
		assertEquals("Share", ((Button) activity.findViewById(R.id.share_button)).getText().toString());
		// getDatabasePath only names the file. A positive length shows that start-up copied the
		// database to that path.
		File db = activity.getDatabasePath("ipl");
		assertTrue(db.length() > 0);
		// Robolectric reports a connected network unless a test removes it, so no toast is
		// expected here.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheBeOnlineToast() {
		Context context = RuntimeEnvironment.getApplication();
		// This must come before setupActivity, because the connectivity check runs while the
		// activity is being set up.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("You need to be online before you can play.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStartsTheChooserWithSubjectAndText() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.share_button).performClick();
		// The chooser wraps the actual send intent in EXTRA_INTENT, which the next line unpacks.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Play and Predict every India T20 cricket game!", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi,"));
	}

	@Test
	public void helpOpensTheHowToPlayScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.helpButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		// Building Help from the captured intent tests the exact launch the button made.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
		// Reaches the text through the content frame's first child and then that child's first
		// child. This depends on the help layout having a ViewGroup root with a TextView first
		// inside it.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().contains("man of the match"));
	}
}
