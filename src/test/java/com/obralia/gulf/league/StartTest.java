/*
 * Checks the splash screen. With a network, it shows its loading text, starts MainActivity after
 * about a second and finishes. Without one, it shows an alert that cannot be cancelled, and the
 * alert's OK button closes the splash without starting anything. The second test removes the
 * network by setting the active network info on the ConnectivityManager shadow to null.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the start. */
public class StartTest extends LeagueTestBase {

	@Test
	public void splashOpensMainScreenAboutASecondLaterAndFinishes() throws Exception {
		long start = System.currentTimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Loading…", Launcher.texts(splash.findViewById(android.R.id.content)));
		Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		// Wall time is measured from before setup, and the 900 ms floor leaves a little slack
		// under the roughly one-second delay.
		assertTrue(System.currentTimeMillis() - start >= 900);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutNetworkTheDialogShowsAndItsOkClosesTheScreen() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Internet not available. Cross check your internet connectivity and try again",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the OK click posted, so finish has taken effect before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
