/*
 * Runs the screens that talk to the backend against a real HTTP server from BackendServer. The
 * server starts for each test on a free port and is passed to the app through the server.url
 * system property. Tests set up server state by posting JSON directly, then check toasts, stored
 * login, started intents and view text. Some tests replace the backend with a hand-written
 * HttpServer that gives empty, partial or slow replies, to show that each screen falls back to a
 * toast or an empty view and keeps the stored login.
 */
package com.weldario.android.iplgenius.activity;

import static com.weldario.android.iplgenius.activity.MatchListTest.clickAndGetIntent;
import static com.weldario.android.iplgenius.activity.MatchListTest.openGameForFirstMatch;
import static com.weldario.android.iplgenius.activity.MatchListTest.openMatchAndScore;
import static com.weldario.android.iplgenius.activity.MatchListTest.storeLogin;
import static com.weldario.android.iplgenius.activity.MatchListTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Jobs 4, 5, 6, 8 (submit), 9 (result), 10, 11 and 12, through the backend stand-in, and failed or empty replies. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	HttpServer server;
	String serverUrl;
	MainActivity home;

	/** The default results, and match 5 played today. */
	@Before
	public void startServer() throws Exception {
		// Each test gets its own copy of the results, so server state from one test never reaches
		// another.
		File results = File.createTempFile("results", ".csv");
		results.deleteOnExit();
		// Dating match 5 today in UTC is what lets Today's Top count it. Its row lists teams HAW
		// and SUN, winner HAW, Aarav Kulkarni as man of the match and top batsman with 80, and
		// Yash Thakkar as top bowler with 3.
		String today = LocalDate.now(ZoneOffset.UTC) + " 12:30";
		// The path is relative, so the tests must run from the directory that holds stubs.
		Files.write(results.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/server/results.csv")), StandardCharsets.UTF_8)
				+ "5, " + today + ", HAW, SUN, HAW, Aarav Kulkarni, Aarav Kulkarni, 80, Yash Thakkar, 3\n").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which getAddress then reports.
		server = BackendServer.start(0, results.getPath());
		serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		// This is set before home is built, so every screen in the test reads this server.
		System.setProperty("server.url", serverUrl);
		home = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void stopServer() {
		// Clearing the property keeps the URL from leaking into later tests in the same JVM.
		System.clearProperty("server.url");
		server.stop(0);
	}

	/** Puts a server whose pages all answer through the handler in place of the backend. */
	void serve(HttpHandler handler) throws Exception {
		// The old server is stopped first, so any stored state on it is gone from this point. Only
		// paths under /IPL/ reach the handler.
		server.stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/IPL/", handler);
		server.start();
		serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("server.url", serverUrl);
	}

	String post(String page, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/IPL/" + page).openConnection();
		connection.setRequestMethod("POST");
		// The JSON goes in a request header named json with no body. This helper reaches the
		// backend only, not the app.
		connection.setRequestProperty("json", json);
		try (InputStream in = connection.getInputStream()) {
			// getInputStream throws on an error status. trim removes the trailing newline, so
			// replies can be compared with plain strings.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	void register(String name, String email) throws Exception {
		// Values are pasted into the JSON unescaped, so names and emails must not contain quotes
		// or backslashes.
		post("user_credential.php", "{\"userName\":\"" + name + "\",\"userEmail\":\"" + email + "\",\"triggerName\":\"Login\"}");
	}

	void registerAndStoreLogin(String name, String email) throws Exception {
		register(name, email);
		storeLogin(home, name, email);
	}

	void predict(String email, int scheduleId, String winner, String mom, String batsman, String bowler) throws Exception {
		// scheduleId is written as a bare number, and the other values as strings.
		post("user_game_data.php", "{\"scheduleId\":" + scheduleId + ",\"userEmail\":\"" + email + "\",\"winner\":\"" + winner
				+ "\",\"mom\":\"" + mom + "\",\"topBatsman\":\"" + batsman + "\",\"topBowler\":\"" + bowler + "\"}");
	}

	SharedPreferences login() {
		return home.getSharedPreferences(LoginActivity.PREFS_NAME, Context.MODE_PRIVATE);
	}

	LoginActivity openLogin() {
		return Robolectric.buildActivity(LoginActivity.class, clickAndGetIntent(home, R.id.login_button1)).setup().get();
	}

	static void type(LoginActivity screen, String name, String email) {
		((EditText) screen.findViewById(R.id.username)).setText(name);
		((EditText) screen.findViewById(R.id.userEmailId)).setText(email);
	}

	static List<String> tableRows(Activity activity, int id) {
		TableLayout table = (TableLayout) activity.findViewById(id);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// Joins the first three cells of each row. The header row is included, so row 0 always
			// reads "RANK NAME SCORE".
			rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText() + " "
					+ ((TextView) row.getChildAt(2)).getText());
		}
		return rows;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginRegistersAndStoresTheLogin() throws Exception {
		LoginActivity screen = openLogin();
		type(screen, "asha", "asha@example.com");
		screen.findViewById(R.id.login).performClick();
		assertEquals("asha", login().getString("userName", ""));
		assertEquals("asha@example.com", login().getString("userEmail", ""));
		assertTrue(screen.isFinishing());
		// The server recognising the pair shows that the login reached the backend, not only the
		// preferences.
		assertEquals("user exist", post("user_login_status.php", "{\"userName\":\"asha\",\"userEmail\":\"asha@example.com\"}"));
	}

	@Test
	public void loginRepliesAndEmptyFieldsGiveToastsAndStoreNothing() throws Exception {
		register("asha", "asha@example.com");
		LoginActivity screen = openLogin();
		type(screen, "bob", "asha@example.com");
		screen.findViewById(R.id.login).performClick();
		// asha is already registered, so reusing her email and then her name gives the two
		// conflict toasts.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are using an existing email id."));
		type(screen, "asha", "bob@example.com");
		screen.findViewById(R.id.login).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are using an existing user name."));
		// A name made only of a space is rejected before any save.
		type(screen, " ", "bob@example.com");
		screen.findViewById(R.id.login).performClick();
		assertEquals("Please enter a valid user name", ShadowToast.getTextOfLatestToast());
		// None of the three failures stored anything or closed the screen.
		assertTrue(login().getAll().isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void updateStoresTheNewName() throws Exception {
		registerAndStoreLogin("asha", "asha@example.com");
		LoginActivity screen = openLogin();
		// With a stored login the screen switches to logout mode: the button reads Logout and the
		// email cannot be edited.
		assertEquals("Logout", ((Button) screen.findViewById(R.id.login)).getText().toString());
		assertFalse(screen.findViewById(R.id.userEmailId).isEnabled());
		((EditText) screen.findViewById(R.id.username)).setText("asha k");
		screen.findViewById(R.id.updatebtn).performClick();
		assertEquals("asha k", login().getString("userName", ""));
		assertEquals("user exist", post("user_login_status.php", "{\"userName\":\"asha k\",\"userEmail\":\"asha@example.com\"}"));
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		storeLogin(home, "asha", "asha@example.com");
		LoginActivity screen = openLogin();
		screen.findViewById(R.id.login).performClick();
		assertTrue(login().getAll().isEmpty());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void submitStoresThePredictionOnTheServer() throws Exception {
		// Match 5 scores: winner HAW right (10), batsman Aarav Kulkarni right (10), bowler Yash
		// Thakkar right (10), man of the match Ben Whitfield wrong (0). That gives the total of 30
		// checked below.
		registerAndStoreLogin("asha", "asha@example.com");
		GameActivity game = openGameForFirstMatch(home);
		((Spinner) game.findViewById(R.id.winner)).setSelection(0); // HAW
		((Spinner) game.findViewById(R.id.batsman)).setSelection(0); // Aarav Kulkarni
		((Spinner) game.findViewById(R.id.bowler)).setSelection(11); // Yash Thakkar
		((Spinner) game.findViewById(R.id.man_of_match)).setSelection(1); // Ben Whitfield
		game.findViewById(R.id.submit_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your choice has been updated."));
		assertTrue(game.isFinishing());
		String score = post("user_score.php", "{\"userName\":\"asha\",\"userEmail\":\"asha@example.com\"}");
		assertTrue(score, score.contains("\"schedule_id\":\"5\"") && score.contains("\"total_score\":\"30\"")
				&& score.contains("\"man_of_match_score\":\"0\""));
	}

	@Test
	public void submitWithALoginTheServerDoesNotKnowClearsItAndOpensLogin() throws Exception {
		// ghost was never registered, so the server's login check fails. That clears the
		// preferences and sends the user to LoginActivity.
		storeLogin(home, "ghost", "ghost@example.com");
		GameActivity game = openGameForFirstMatch(home);
		game.findViewById(R.id.submit_btn).performClick();
		assertTrue(login().getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your user credential is not updated."));
	}

	@Test
	public void submitKeepsTheLoginAndSaysNothingWasSavedWhenTheServerFails() throws Exception {
		storeLogin(home, "asha", "asha@example.com");
		GameActivity game = openGameForFirstMatch(home);
		// First failure: nothing is listening, so the connection itself fails.
		server.stop(0);
		game.findViewById(R.id.submit_btn).performClick();
		assertEquals("asha", login().getString("userName", ""));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("Your choice has not been updated. Please try again", ShadowToast.getTextOfLatestToast());

		// Second failure: the login check passes, but every other page closes without a reply.
		// This shows the submission fails even after the login is accepted.
		serve(exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("user_login_status.php")) {
				// The fixed length 10 must equal the byte count of "user exist".
				exchange.sendResponseHeaders(200, 10);
				exchange.getResponseBody().write("user exist".getBytes(StandardCharsets.UTF_8));
			}
			exchange.close();
		});
		game.findViewById(R.id.submit_btn).performClick();
		assertEquals("Your choice has not been updated. Please try again", ShadowToast.getTextOfLatestToast());
		// Neither failure closed the screen or cleared the login.
		assertFalse(game.isFinishing());
	}

	@Test
	public void emptyRepliesGiveToastsAndKeepTheLogin() throws Exception {
		serve(exchange -> {
			// Length -1 sends a 200 with no body, so every page replies with an empty string.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		LoginActivity screen = openLogin();
		type(screen, "asha", "asha@example.com");
		screen.findViewById(R.id.login).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your User Name or Email is not in correct format."));
		assertTrue(login().getAll().isEmpty());

		storeLogin(home, "asha", "asha@example.com");
		openGameForFirstMatch(home).findViewById(R.id.submit_btn).performClick();
		assertEquals("asha", login().getString("userName", ""));
		assertEquals("Your choice has not been updated. Please try again", ShadowToast.getTextOfLatestToast());

		// An empty reply leaves the result fields blank, and the screen shows the not-available
		// toast.
		MatchStatusActivity result = openFirstResult();
		assertEquals("The match status is not available yet", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(result, R.id.winner));
	}

	@Test
	public void aSlowServerLeavesTheScreensEmptyInsteadOfFreezingThem() throws Exception {
		// Predictions are posted to the real backend first, while serverUrl still points at it.
		// The slow server later forwards to that same backend.
		twoPlayersPredict();
		storeLogin(home, "asha", "asha@example.com");
		CountDownLatch release = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each reply comes from the backend stand-in, after six seconds or the release.
		slow.createContext("/IPL/", exchange -> {
			try {
				// await ends after six seconds even without the release, and its return value is
				// ignored.
				release.await(6, TimeUnit.SECONDS);
				// substring(5) strips the leading "/IPL/" before the request is forwarded.
				byte[] body = post(exchange.getRequestURI().getPath().substring(5), exchange.getRequestHeaders().getFirst("json"))
						.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} catch (Exception e) {
				// Any failure while forwarding gives a 500 with no body.
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		slow.start();
		System.setProperty("server.url", "http://127.0.0.1:" + slow.getAddress().getPort());
		try {
			TodaysTopActivity top = Robolectric.buildActivity(TodaysTopActivity.class,
					clickAndGetIntent(openLeaderboard(), R.id.todays_top_button)).setup().get();
			// Only the header row appears: the screen showed without waiting for its scores.
			assertEquals(Arrays.asList("RANK NAME SCORE"), tableRows(top, R.id.TableLayout02));

			openGameForFirstMatch(home).findViewById(R.id.submit_btn).performClick();
			assertEquals("Your choice has not been updated. Please try again", ShadowToast.getTextOfLatestToast());
			assertEquals("asha", login().getString("userName", ""));

			openFirstResult();
			assertEquals("The match status is not available yet", ShadowToast.getTextOfLatestToast());

			MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class,
					clickAndGetIntent(openMatchAndScore(home), R.id.my_score_button)).setup().get();
			assertEquals(0, ((Spinner) score.findViewById(R.id.matchInfo)).getAdapter().getCount());
		} finally {
			// Releasing the latch lets the held handlers finish before the server stops.
			release.countDown();
			slow.stop(0);
		}
	}

	MatchStatusActivity openFirstResult() {
		IPLCalendarActivity list = Robolectric.buildActivity(IPLCalendarActivity.class,
				clickAndGetIntent(openMatchAndScore(home), R.id.match_status_button)).setup().get();
		// Row 0 is the newest finished match.
		Intent intent = tapRow(list, 0);
		assertEquals(MatchStatusActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MatchStatusActivity.class, intent).setup().get();
	}

	@Test
	public void resultScreenShowsTheMatchResult() {
		MatchStatusActivity result = openFirstResult();
		// These values are match TIG vs SUN's row of the results file.
		assertEquals("TIG vs SUN - 04/Apr 02 PM", text(result, R.id.header));
		assertEquals(Arrays.asList("TIG", "Kieran Doyle", "Gautam Iyer", "55", "Kieran Doyle", "5"),
				Arrays.asList(text(result, R.id.winner), text(result, R.id.man_of_match), text(result, R.id.batsman),
						text(result, R.id.high_run), text(result, R.id.bowler), text(result, R.id.high_wicket)));
	}

	@Test
	public void myScoreListsScoredMatchesAndShowsThePointsOfTheSelectedOne() throws Exception {
		// The same intent is reused after login below. The first launch, made without a login,
		// must toast and close.
		Intent myScoreIntent = clickAndGetIntent(openMatchAndScore(home), R.id.my_score_button);
		MyScoreActivity closed = Robolectric.buildActivity(MyScoreActivity.class, myScoreIntent).setup().get();
		assertEquals("Please login before checking your scores :)", ShadowToast.getTextOfLatestToast());
		assertTrue(closed.isFinishing());

		registerAndStoreLogin("asha", "asha@example.com");
		// Match 6 has no result yet, so only matches 2 and 5 are listed, each as id then teams.
		predict("asha@example.com", 2, "SUN", "Tom Everly", "Manav Joshi", "Vikram Sood");
		predict("asha@example.com", 5, "SUN", "Aarav Kulkarni", "Chetan Rao", "Uday Bhandari");
		predict("asha@example.com", 6, "TIG", "Jai Menon", "Jai Menon", "Nick Farrow");
		MyScoreActivity screen = Robolectric.buildActivity(MyScoreActivity.class, myScoreIntent).setup().get();
		Spinner matches = (Spinner) screen.findViewById(R.id.matchInfo);
		assertEquals(Arrays.asList("2 - RAP vs SUN", "5 - HAW vs SUN"), MatchListTest.rows(matches.getAdapter()));
		matches.setSelection(0);
		// The spinner reports a new selection through the main looper. Idling it runs the listener
		// before the text views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("10", "0", "10", "10"), Arrays.asList(text(screen, R.id.winning_team), text(screen, R.id.mom),
				text(screen, R.id.batsman), text(screen, R.id.bowler)));
		matches.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Match 5: SUN is wrong (0), Aarav Kulkarni as man of the match is right (10), Chetan Rao
		// is wrong (0), Uday Bhandari is wrong (0).
		assertEquals(Arrays.asList("0", "10", "0", "0"), Arrays.asList(text(screen, R.id.winning_team), text(screen, R.id.mom),
				text(screen, R.id.batsman), text(screen, R.id.bowler)));
	}

	void twoPlayersPredict() throws Exception {
		register("asha", "asha@example.com");
		register("bob", "bob@example.com");
		// On match 5, asha scores 0 on every pick. bob scores winner 10, man of the match 10,
		// batsman 0 and bowler 10, for 30.
		predict("asha@example.com", 1, "HAW", "Ben Whitfield", "Ben Whitfield", "Ishan Bedi");
		predict("asha@example.com", 5, "SUN", "Chetan Rao", "Chetan Rao", "Uday Bhandari");
		predict("bob@example.com", 5, "HAW", "Aarav Kulkarni", "Chetan Rao", "Yash Thakkar");
	}

	LeaderboardHomeActivity openLeaderboard() {
		return Robolectric.buildActivity(LeaderboardHomeActivity.class, clickAndGetIntent(home, R.id.leaderboard_button))
				.setup().get();
	}

	@Test
	public void todaysTopRanksThePlayersOfTodaysMatches() throws Exception {
		twoPlayersPredict();
		TodaysTopActivity top = Robolectric.buildActivity(TodaysTopActivity.class,
				clickAndGetIntent(openLeaderboard(), R.id.todays_top_button)).setup().get();
		// Only match 5 is dated today, so bob's 30 leads asha's 0.
		assertEquals(Arrays.asList("RANK NAME SCORE", "1 bob 30", "2 asha 0"), tableRows(top, R.id.TableLayout02));
	}

	@Test
	public void overallTopRanksThePlayersOverAllResults() throws Exception {
		twoPlayersPredict();
		OverallTopActivity top = Robolectric.buildActivity(OverallTopActivity.class,
				clickAndGetIntent(openLeaderboard(), R.id.overall_top_button)).setup().get();
		// Over all results, asha's 40 comes entirely from match 1, since her match 5 scored 0.
		assertEquals(Arrays.asList("RANK NAME SCORE", "1 asha 40", "2 bob 30"), tableRows(top, R.id.TableLayout01));
	}
}
