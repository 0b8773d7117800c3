/*
 * Checks the standings tab, the clubs grid, the club detail screen and MapActivity against the
 * data FeedServer serves. The tests use the inherited helpers startMain, showTab, waitUntil, next
 * and savePref, since results arrive asynchronously. Map contents are read as text from the map
 * fragment's view. tabView finds a tab's view by fragment type instead of by position.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.view.club.ClubFragment;
import com.obralia.gulf.league.view.matches.MapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10, 11 and 16: the Standings and Club tabs, the club detail and the map. */
public class ClubsTest extends LeagueTestBase {

	static View tabView(MainActivity main, Class<? extends Fragment> tab) {
		// The first fragment of the requested type wins, so two fragments of one type would give
		// the earlier one.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no " + tab.getSimpleName());
	}

	static String mapText(Activity map) {
		// The view of the map fragment is cast to a TextView; its text lists the camera and the
		// markers.
		return ((TextView) map.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
	}

	@Test
	public void standingsShowTheSeasonAndTheLeagueTable() throws Exception {
		MainActivity main = startMain();
		showTab(main, 2);
		assertEquals("2014 - 2015", ((TextView) main.findViewById(R.id.select_season)).getText().toString());
		ListView table = (ListView) main.findViewById(R.id.lv_standing);
		// The check waits for exactly 14 laid-out rows, one per club, before reading any of them.
		waitUntil(() -> table.getChildCount() == 14);
		// The row joins the rank, the club name resolved from the team data, and the nine table
		// values in the order pl, w, d, l, gs, ga, gd, pts.
		assertEquals("1 | Al Sahil Club | 3 | 3 | 0 | 0 | 7 | 2 | 5 | 9", Launcher.texts(table.getChildAt(0)));
		assertEquals("4 | Al Badr Club | 3 | 1 | 2 | 0 | 3 | 2 | 1 | 5", Launcher.texts(table.getChildAt(3)));
		// Replacing the saved team data with an empty object leaves no name to resolve for any
		// club.
		savePref("Team", "{}");
		// Passing the current child as the recycled view re-binds that row in place with the new
		// data.
		View unnamed = table.getAdapter().getView(0, table.getChildAt(0), table);
		// The name's TextView is now empty, and texts skips empty parts, so the row loses only
		// that field.
		assertEquals("1 | 3 | 3 | 0 | 0 | 7 | 2 | 5 | 9", Launcher.texts(unnamed));
	}

	@Test
	public void clubLogoOpensTheClubWithItsProfilePhotosAndMap() throws Exception {
		MainActivity main = startMain();
		showTab(main, 3);
		GridView clubs = (GridView) tabView(main, ClubFragment.class).findViewById(R.id.gridView);
		assertEquals(14, clubs.getCount());
		// The first cell is position 0, which the clubs adapter turns into club id "1".
		clubs.getChildAt(0).performClick();
		Activity club = next(main);
		assertEquals("1", club.getIntent().getStringExtra("ClubID"));
		TextView name = (TextView) club.findViewById(R.id.tv_name);
		// The club's details load in the background, so the assertions below wait until the name
		// has been filled.
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("Al Sahil Club", name.getText().toString());
		assertEquals("Dubai", ((TextView) club.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("Established 1958", ((TextView) club.findViewById(R.id.tv_establish)).getText().toString());
		assertEquals("Founded by fishermen on the creek, Al Sahil is the oldest club in the league.",
				((TextView) club.findViewById(R.id.tv_profile)).getText().toString());
		// Played, points and table position come from the club's own team data and show as button
		// labels.
		assertEquals("3", ((Button) club.findViewById(R.id.btn_play)).getText().toString());
		assertEquals("9", ((Button) club.findViewById(R.id.btn_point)).getText().toString());
		assertEquals("1", ((Button) club.findViewById(R.id.btn_order)).getText().toString());
		// The club's photo grid fills on its own schedule; three photos are expected.
		waitUntil(() -> ((GridView) club.findViewById(R.id.gridView)).getCount() == 3);

		club.findViewById(R.id.iv_map).performClick();
		Activity map = next(club);
		assertEquals(MapActivity.class, map.getClass());
		// The map button passes coordinates, so the camera and the marker sit on them at zoom 12.
		assertEquals("Camera: 25.2285, 55.3273 zoom 12.0\nMarker: 25.2285, 55.3273 Sahil Stadium", mapText(map));
	}

	/** The geocoder here knows no address, so the map opens at LatLng(0, 0), marked with the stadium. */
	@Test
	public void mapWithOnlyAStadiumGeocodesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("Stadium", "Nakheel Stadium");
		Activity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals("Camera: 0.0, 0.0 zoom 12.0\nMarker: 0.0, 0.0 Nakheel Stadium", mapText(map));
	}

	@Test
	public void mapWithNothingGivenFollowsTheLocationUntilClosed() throws Exception {
		// With no extras at all, the map starts at (0, 0) and then follows location updates.
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		assertTrue(mapText(controller.get()).startsWith("Camera: 0.0, 0.0 zoom 12.0\n"));
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.5);
		fix.setLongitude(55.5);
		// Simulating a network fix must move the camera to it; the zoom goes from 12 to 15 once a
		// real position is known.
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mapText(controller.get()).startsWith("Camera: 25.5, 55.5 zoom 15.0\n"));
		// Tearing the activity down must unregister its location listener, which the empty
		// listener list confirms.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
