/*
 * Drives the home screen's Play and Match & Score paths under Robolectric by chaining screens.
 * Each helper clicks a button or taps a row, takes the intent the shadow recorded, and builds the
 * next activity from that intent. Expected rows come from the database that the home screen copies
 * on start. A login is simulated by writing the LoginActivity preferences directly, with no server
 * involved. The static helpers are also used by ServerJobsTest.
 */
package com.weldario.android.iplgenius.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 9 from the home screen: the match lists and the prediction screen. */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {

	MainActivity home;

	@Before
	public void openHome() {
		// Runs before every test, so the copied database exists before any list opens.
		home = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * performClick runs the listener synchronously. getNextStartedActivity removes and returns the
	 * oldest recorded intent, or null if the click started nothing.
	 */
	static Intent clickAndGetIntent(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static IPLCalendarActivity openPlayList(MainActivity home) {
		return Robolectric.buildActivity(IPLCalendarActivity.class, clickAndGetIntent(home, R.id.game_button)).setup().get();
	}

	/**
	 * Needs a stored login first; without one, tapping a row starts LoginActivity instead, as the
	 * first test shows.
	 */
	static GameActivity openGameForFirstMatch(MainActivity home) {
		return Robolectric.buildActivity(GameActivity.class, tapRow(openPlayList(home), 0)).setup().get();
	}

	static StatusScoreActivity openMatchAndScore(MainActivity home) {
		return Robolectric.buildActivity(StatusScoreActivity.class, clickAndGetIntent(home, R.id.score_match_status)).setup().get();
	}

	/**
	 * Uses each item's toString, so the rows show exactly what MatchInfo, Squad or Team return.
	 */
	static List<String> rows(Adapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}

	static Intent tapRow(IPLCalendarActivity list, int position) {
		ListView view = list.getListView();
		// The tapped position doubles as the row id.
		view.performItemClick(view, position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	static void storeLogin(Activity activity, String name, String email) {
		// commit writes synchronously, so the next screen built in the same test already sees the
		// login.
		activity.getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("userName", name)
				.putString("userEmail", email).commit();
	}

	static List<String> spinnerRows(Activity activity, int id) {
		return rows(((Spinner) activity.findViewById(id)).getAdapter());
	}

	@Test
	public void playListsUpcomingMatchesAndAsksForALoginFirst() {
		IPLCalendarActivity list = openPlayList(home);
		// These are the upcoming matches in date order, each formatted by MatchInfo.toString.
		assertEquals(Arrays.asList("HAW vs SUN - 01/Apr 12 PM", "TIG vs RAP - 02/Apr 02 PM", "SUN vs HAW - 03/Apr 02 PM"),
				rows(list.getListAdapter()));

		Intent intent = tapRow(list, 1);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Please Login before playing the game", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDatabaseLeftAtAnOlderVersionIsCopiedAgain() {
		// Lowers the copied file's user_version to 1 so that the next open treats it as outdated.
		// Three rows afterwards show the database was copied again, not left half-upgraded or
		// empty.
		SQLiteDatabase old = SQLiteDatabase.openDatabase(home.getDatabasePath("ipl").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.setVersion(1);
		old.close();
		assertEquals(3, rows(openPlayList(home).getListAdapter()).size());
	}

	@Test
	public void aStoredLoginOpensThePredictionScreenForTheTappedMatch() {
		storeLogin(home, "asha", "asha@example.com");
		IPLCalendarActivity list = openPlayList(home);
		Intent intent = tapRow(list, 1);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// Row 1 is TIG vs RAP, which carries schedule id 6. The date travels as a Serializable
		// Date under the key scheduleDate.
		assertEquals(6, intent.getIntExtra("ScheduleId", 0));
		assertEquals("TIG", intent.getStringExtra("Team1"));
		assertEquals("RAP", intent.getStringExtra("Team2"));
		assertEquals(1964527200000L, ((Date) intent.getSerializableExtra("scheduleDate")).getTime());
	}

	@Test
	public void predictionScreenShowsTheMatchAndBothSquads() {
		storeLogin(home, "asha", "asha@example.com");
		GameActivity game = openGameForFirstMatch(home);
		assertEquals("HAW vs SUN - 01/Apr 12 PM", ((TextView) game.findViewById(R.id.header)).getText().toString());
		assertEquals(Arrays.asList("HAW", "SUN"), spinnerRows(game, R.id.winner));
		List<String> players = spinnerRows(game, R.id.batsman);
		// The batsman list holds both squads, 12 names in all, and the bowler and man-of-match
		// spinners must show the same list in the same order.
		assertEquals(12, players.size());
		assertEquals("Aarav Kulkarni", players.get(0));
		assertEquals("Yash Thakkar", players.get(11));
		assertEquals(players, spinnerRows(game, R.id.bowler));
		assertEquals(players, spinnerRows(game, R.id.man_of_match));
	}

	@Test
	public void submitOfflineShowsAToastAndClosesThePredictionScreen() {
		storeLogin(home, "asha", "asha@example.com");
		GameActivity game = openGameForFirstMatch(home);
		// The network is removed only after the screen has opened, so only the submit path sees
		// the offline state. isFinishing then shows that the screen closed itself.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game.findViewById(R.id.submit_btn).performClick();
		assertEquals("Please be online before submitting your predictions", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}

	@Test
	public void matchStatusListsFinishedMatchesNewestFirst() {
		// The same list activity serves finished matches when it is opened from the Match & Score
		// screen's status button.
		IPLCalendarActivity list = Robolectric.buildActivity(IPLCalendarActivity.class,
				clickAndGetIntent(openMatchAndScore(home), R.id.match_status_button)).setup().get();
		assertEquals(Arrays.asList("TIG vs SUN - 04/Apr 02 PM", "HAW vs RAP - 03/Apr 02 PM", "RAP vs SUN - 02/Apr 02 PM",
				"HAW vs TIG - 01/Apr 02 PM"), rows(list.getListAdapter()));
	}
}
