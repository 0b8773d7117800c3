/*
 * Drives the app from its launch intent to the main screen under Robolectric and reports what that
 * screen holds. The native graphics mode makes views really draw, which the screenshot depends on.
 * launch starts FeedServer and opens the launcher activity through start. It then uses waitFor
 * twice: first until the splash screen has started its successor, then until both lists have rows.
 * start and waitFor are the only places that idle the main looper, so results that background work
 * posts there are applied only inside them. texts flattens a row's TextViews into one line and is
 * also used by ClubsTest to compare rows.
 */
package com.obralia.gulf.league;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.stub.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone's launcher does, under Robolectric, on the league-feed stand-in
 * (stubs/server): opens the MAIN/LAUNCHER activity, lets it run into the main screen, prints what
 * the main screen shows and writes a screenshot to target/main-screen.png.
 * Run it with: mvn -B test -Dtest=Launcher (add -Dfeed.data=FILE for other data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		FeedServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent names its activity by component, and start loads the class from that
		// name.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launch);
		System.out.println("Launcher opened " + splash.getClass().getSimpleName());
		// getNextStartedActivity gives null until the splash screen has started another activity,
		// and null is what makes waitFor keep polling.
		Activity main = start(waitFor(() -> shadowOf(splash).getNextStartedActivity()));
		ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
		ListView tweets = (ListView) main.findViewById(R.id.lv_tweet);
		ListView matches = (ListView) main.findViewById(R.id.matches_list);
		// waitFor stops only on a non-null answer, so the ternary turns false into null; the wait
		// ends once both lists hold at least one row.
		waitFor(() -> tweets.getCount() > 0 && matches.getCount() > 0 ? true : null);
		System.out.println("Main screen: " + main.getClass().getSimpleName());
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			System.out.println("  tab " + i + ": " + tabs.getAdapter().getPageTitle(i));
		}
		// The same pager id is reused inside ln_pager, so the search starts there to reach the
		// inner summary pager rather than the tab pager found above.
		ViewPager summary = (ViewPager) main.findViewById(R.id.ln_pager).findViewById(R.id.pager);
		System.out.println("Summary: " + summary.getAdapter().getCount() + " matches of the latest round; pages laid out:");
		// getChildCount counts only the pages the pager has laid out, which can be fewer than the
		// adapter count printed above.
		for (int i = 0; i < summary.getChildCount(); i++) {
			System.out.println("  " + texts(summary.getChildAt(i)));
		}
		System.out.println("Tweets:");
		// A ListView holds children only for rows it has laid out, so rows past the screen are not
		// printed.
		for (int i = 0; i < tweets.getChildCount(); i++) {
			System.out.println("  " + texts(tweets.getChildAt(i)));
		}
		System.out.println("Matches tab:");
		for (int i = 0; i < matches.getChildCount(); i++) {
			System.out.println("  " + texts(matches.getChildAt(i)));
		}
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Creates, starts and shows the activity that the intent names. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and have been laid out when it is returned.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling runs whatever the lifecycle calls posted to the main looper before the activity
		// is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Runs the main looper (background tasks post their results to it) until the answer is
	 * non-null, for at most 20 seconds.
	 */
	public static <T> T waitFor(Callable<T> answer) throws Exception {
		// The 20-second budget is wall-clock time; each round idles 20 ms of looper time and
		// sleeps 20 ms, so about a thousand rounds at most.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Looper time advances first so that posted results can land before the answer is
			// checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = answer.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing came within 20 s");
	}

	/** The texts of the TextViews in a row, joined with " | ". */
	public static String texts(View view) {
		// Buttons are TextViews too, so their labels are collected as well.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (!text.isEmpty()) {
					// Empty texts are skipped, so a row of "1", "" and "Dubai" gives "1 | Dubai"
					// with no doubled separator. A view that is neither a TextView nor a group
					// gives "".
					all.append(all.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return all.toString();
	}
}
