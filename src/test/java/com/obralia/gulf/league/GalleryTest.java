/*
 * Drives the photo and video gallery tabs through their levels and checks the intents and viewers
 * that a tapped photo or video opens. shown polls a tab until the list or grid with the given id
 * has exactly the expected number of child views, and every step waits on its download and
 * fragment swap this way. title reads the header of the level being shown. photoOpensViewer is
 * shared by the gallery, match and club tests: it taps a cell, starts the next activity and checks
 * the photo id, the title, the page count and the current page. The viewer tests build their
 * activities from intents, without the main screen.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.view.club.ClubDetailActivity;
import com.obralia.gulf.league.view.photogallery.GalleryContainerFragment;
import com.obralia.gulf.league.view.photogallery.PhotoViewerActivity;
import com.obralia.gulf.league.view.videogallery.VideoGalleryContainerFragment;
import com.obralia.gulf.league.view.videogallery.VideoViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12 to 15: the photo and video galleries, the video viewer and the photo viewer. */
public class GalleryTest extends LeagueTestBase {

	/** The list or grid with that id in the tab once it shows that many rows. */
	@SuppressWarnings("unchecked")
	static <T extends AdapterView<?>> T shown(View tab, int id, int rows) throws Exception {
		// The lambda returns null until the view exists with exactly rows children, so waitFor
		// keeps polling; a list that shows more rows than asked never matches.
		return waitFor(() -> {
			AdapterView<?> list = (AdapterView<?>) tab.findViewById(id);
			// The cast to T is unchecked, so asking for a GridView where the id names a ListView
			// fails with ClassCastException at the call site.
			return list != null && list.getChildCount() == rows ? (T) list : null;
		});
	}

	static String title(View tab) {
		return ((TextView) tab.findViewById(R.id.tv_album_title)).getText().toString();
	}

	/** Taps a photo cell and checks the viewer that opens on it. */
	static void photoOpensViewer(Activity from, GridView grid, int cell, String photo, String title, int photos) throws Exception {
		grid.getChildAt(cell).performClick();
		Activity viewer = next(from);
		assertEquals(PhotoViewerActivity.class, viewer.getClass());
		assertEquals(photo, viewer.getIntent().getStringExtra("imgID"));
		assertEquals(title, ((TextView) viewer.findViewById(R.id.tv_img)).getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.gallery);
		// The pager holds every photo of the album and opens on the tapped cell. For example,
		// tapping cell 1 of a three-photo album expects a count of 3 and item 1.
		assertEquals(photos, pager.getAdapter().getCount());
		assertEquals(cell, pager.getCurrentItem());
		// Waits until every page laid out in the pager has a drawable and a non-identity image
		// matrix, which shows the image was loaded and scaled to its view and not merely attached.
		waitUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.imageMain);
				if (image.getDrawable() == null || image.getImageMatrix().isIdentity()) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void photoGalleryGoesFromCategoriesToAlbumsToPhotosAndBack() throws Exception {
		MainActivity main = startMain();
		showTab(main, 4);
		View tab = ClubsTest.tabView(main, GalleryContainerFragment.class);
		ListView categories = shown(tab, android.R.id.list, 2);
		assertEquals("Fans and stadiums", Launcher.texts(categories.getChildAt(1)));
		tapItem(categories, 0);
		ListView albums = shown(tab, R.id.lv_album, 2);
		assertEquals("League matches", title(tab));
		assertEquals("Round 3 highlights", Launcher.texts(albums.getChildAt(1)));
		// tv_close goes back one level, here from the albums to the categories and further on from
		// the photo grid to the albums.
		tab.findViewById(R.id.tv_close).performClick();
		tapItem(shown(tab, android.R.id.list, 2), 0);
		tapItem(shown(tab, R.id.lv_album, 2), 0);
		shown(tab, R.id.gridView, 3);
		assertEquals("Opening round", title(tab));
		tab.findViewById(R.id.tv_close).performClick();
		tapItem(shown(tab, R.id.lv_album, 2), 0);
		// The second cell (index 1) of the three-photo album must open the viewer on photo "1102"
		// under the album's title.
		photoOpensViewer(main, shown(tab, R.id.gridView, 3), 1, "1102", "Opening round", 3);
		// The third cell is tapped without starting the next activity, so only the extras imgID
		// and alTitle are checked.
		tapItem(shown(tab, R.id.gridView, 3), 2);
		Intent selected = shadowOf(main).getNextStartedActivity();
		assertEquals("1103", selected.getStringExtra("imgID"));
		assertEquals("Opening round", selected.getStringExtra("alTitle"));
	}

	@Test
	public void videoGalleryGoesFromCategoriesToVideosAndBackAndOpensTheViewer() throws Exception {
		MainActivity main = startMain();
		showTab(main, 5);
		View tab = ClubsTest.tabView(main, VideoGalleryContainerFragment.class);
		tapItem(shown(tab, android.R.id.list, 2), 0);
		GridView videos = shown(tab, R.id.gridView, 3);
		assertEquals("Match highlights", title(tab));
		assertEquals("Round 2 highlights", Launcher.texts(videos.getChildAt(1)));
		tab.findViewById(R.id.tv_close).performClick();
		// Position 1 is the second category, titled "Interviews"; its third video must carry the
		// id checked below.
		tapItem(shown(tab, android.R.id.list, 2), 1);
		videos = shown(tab, R.id.gridView, 3);
		assertEquals("Interviews", title(tab));
		tapItem(videos, 2);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoViewerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("vid213", video.getStringExtra("VideoID"));
	}

	@Test
	public void videoViewerCuesTheVideoUnderTheTopBar() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewerActivity.class).putExtra("VideoID", "vid201");
		Activity viewer = Robolectric.buildActivity(VideoViewerActivity.class, intent).setup().get();
		// The viewer's top bar shows champ_1x, the title image the main screen shows for league 1.
		assertEquals(R.drawable.champ_1x, MainScreenTest.imageRes(viewer));
		View player = viewer.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		// In this test setup the player fragment's view is a TextView that reports the cued video,
		// so this check proves the intent's VideoID reached the player.
		assertEquals("Cued video: vid201", ((TextView) player).getText().toString());
		viewer.findViewById(R.id.top_bar_back).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void matchAndClubPhotoGridsOpenThePhotoViewer() throws Exception {
		MainActivity main = startMain();
		// The Sahil–Rimal row opens the match detail, whose photo grid holds three photos; match
		// and club photos are expected to open with an empty title.
		MatchesTest.rowWith((ListView) main.findViewById(R.id.matches_list), MatchesTest.SAHIL_RIMAL).performClick();
		Activity match = next(main);
		photoOpensViewer(match, shown(match.findViewById(android.R.id.content), R.id.gridView, 3), 2, "8153", "", 3);

		// The club detail is built from an intent with ClubID "2", whose grid shows two photos;
		// tapping the first must open photo "9201" on page 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra("ClubID", "2");
		Activity club = Robolectric.buildActivity(ClubDetailActivity.class, intent).setup().get();
		photoOpensViewer(club, shown(club.findViewById(android.R.id.content), R.id.gridView, 2), 0, "9201", "", 2);
	}
}
