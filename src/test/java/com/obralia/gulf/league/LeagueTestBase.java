/*
 * Base for all the league tests. It runs each test under Robolectric on a tall screen qualifier,
 * so that lists lay out every row as a child view. It starts FeedServer before each test and
 * drains background downloads after it. It wraps Launcher's polling in waitFor and waitUntil, and
 * reads and writes app preferences through SharedPreferencesUtils. It also provides the steps the
 * tests share: starting the main screen and waiting for its first load, switching tabs, following
 * a started activity and tapping a list item.
 */
package com.obralia.gulf.league;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.stub.FeedServer;
import com.obralia.gulf.league.util.SharedPreferencesUtils;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every test runs the app on the league-feed stand-in, started once for the run, on a tall screen
 * so that whole lists are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class LeagueTestBase {

	@Before
	public void startFeed() {
		// Runs before every test, so that each test reaches the feed even when run on its own.
		FeedServer.start();
	}

	/** Lets the downloads this test started finish here, so that none ends in the next test. */
	@After
	public void finishDownloads() throws Exception {
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch is counted down only
		// after every earlier queued task has finished. Idling the main looper then delivers their
		// results to the UI.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitUntil(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void savePref(String key, String value) {
		new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).save(key, value);
	}

	static String pref(String key) {
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).get(key, null);
	}

	static <T> T waitFor(Callable<T> answer) throws Exception {
		return Launcher.waitFor(answer);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Maps false to null so that the rule of waitFor, which keeps polling while the answer is
		// null, also applies to boolean conditions.
		Launcher.waitFor(() -> condition.call() ? true : null);
	}

	/** The main screen with its Summary and Matches tabs loaded. */
	static MainActivity startMain() throws Exception {
		MainActivity main = (MainActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ListView matches = (ListView) main.findViewById(R.id.matches_list);
		// Both the first match rows and the "curent_season" preference must be in place, since
		// tests read both right after startMain returns.
		waitUntil(() -> matches.getChildCount() > 0 && pref("curent_season") != null);
		return main;
	}

	/** Shows the main screen's tab at that position, as a swipe does. */
	static void showTab(MainActivity main, int position) throws Exception {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		// Idling the main looper for a simulated second lets the page change and the fragments it
		// shows finish their scheduled work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The activity that the last tap started, created and shown. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started");
		}
		return Launcher.start(intent);
	}

	static void tapItem(AdapterView<?> list, int position) {
		// Passes the row's view, its position and the adapter's id as a real tap would; the row
		// must already be laid out, or getChildAt gives null.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}
}
