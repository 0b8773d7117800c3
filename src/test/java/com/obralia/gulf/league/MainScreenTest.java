/*
 * Covers the main screen: its tab titles, the saved team list and season, the top bar's title
 * image and drawer buttons, the language buttons, the menu buttons that open web pages, the league
 * switch and rebuilding after rotation. titles reads the page titles from the pager adapter.
 * imageRes reads which drawable resource a top bar title was created from. tapMenu taps a menu
 * button, then steps the drawer until it reaches the expected state. galleryTabWorks checks,
 * before and after rotation, that both gallery tabs still move down a level and that their
 * container holds one view.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.view.photogallery.GalleryContainerFragment;
import com.obralia.gulf.league.view.videogallery.VideoGalleryContainerFragment;
import com.obralia.gulf.league.view.viewer.WebviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 6: the main screen, its top bar and its two drawers. */
public class MainScreenTest extends LeagueTestBase {

	static List<String> titles(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		return titles;
	}

	static int imageRes(Activity activity) {
		ImageView title = (ImageView) activity.findViewById(R.id.top_bar_title);
		// The shadow records the resource id a drawable was created from, so tests compare
		// R.drawable ids rather than pixels.
		return shadowOf(title.getBackground()).getCreatedFromResId();
	}

	/** Taps the top bar's menu button and lets the drawer slide. */
	static void tapMenu(MainActivity main, int button, View drawer, boolean open) throws Exception {
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(button).performClick();
		waitUntil(() -> {
			// Steps the drawer's slide on each poll so that isDrawerOpen can reach its final state
			// while the test waits.
			layout.computeScroll();
			return layout.isDrawerOpen(drawer) == open;
		});
	}

	@Test
	public void mainScreenShowsSixTabsAndKeepsTeamsAndSeason() throws Exception {
		MainActivity main = startMain();
		assertEquals("[Summary, Matches, Standings, Club, Photo gallery, Video gallery]", titles(main).toString());
		// "Team" holds the teams as JSON that Team.fromJson reads back as 14 entries, and the
		// season is kept as "2".
		assertEquals(14, Team.fromJson(pref("Team")).size());
		assertEquals("2", pref("curent_season"));
		// The loading dialog may already be dismissed, so every dialog ever shown is searched for
		// a ProgressDialog with the "Loading..." message.
		boolean loadingShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && "Loading...".equals(shadowOf((ProgressDialog) dialog).getMessage())) {
				loadingShown = true;
			}
		}
		assertTrue(loadingShown);
	}

	@Test
	public void topBarsShowTheLeagueAndOpenDrawersOrGoBack() throws Exception {
		MainActivity main = startMain();
		assertEquals(R.drawable.champ_1x, imageRes(main));
		View left = main.findViewById(R.id.left_drawer);
		View right = main.findViewById(R.id.right_drawer);
		tapMenu(main, R.id.top_bar_menu1, left, true);
		tapMenu(main, R.id.top_bar_menu1, left, false);
		tapMenu(main, R.id.top_bar_menu2, right, true);
		tapMenu(main, R.id.top_bar_menu2, right, false);

		Intent page = new Intent(main, WebviewActivity.class).putExtra("menu_url", "http://league-media.example/iphone/about.php");
		Activity detail = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
		assertEquals(R.drawable.champ_1x, imageRes(detail));
		detail.findViewById(R.id.top_bar_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void languageButtonsRetitleTabsRelabelMenuAndSwitchTeamNames() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Selecting the Matches tab first lets the test check that a language switch keeps the
		// current page.
		pager.setCurrentItem(1);
		tapMenu(main, R.id.top_bar_menu2, main.findViewById(R.id.right_drawer), true);
		main.findViewById(R.id.btn_arabic).performClick();
		// Arabic is stored as lang "0" and English as "1".
		assertEquals("0", pref("lang"));
		assertEquals("[ملخص, المباريات, الترتيب, الأندية, معرض الصور, معرض الفيديو]", titles(main).toString());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("التلفزيون", ((Button) main.findViewById(R.id.tv)).getText().toString());
		assertEquals("إعلانات", ((Button) main.findViewById(R.id.announcements)).getText().toString());
		TextView[] name = new TextView[1];
		// Team names come back through a reload, so the first match row is polled until its home
		// team shows the Arabic name; the one-element array carries the view out of the lambda.
		waitUntil(() -> {
			ListView matches = (ListView) main.findViewById(R.id.matches_list);
			name[0] = matches.getChildCount() == 0 ? null : (TextView) matches.getChildAt(0).findViewById(R.id.matches_name_team1);
			return name[0] != null && "نادي الساحل".equals(name[0].getText().toString());
		});

		main.findViewById(R.id.btn_english).performClick();
		assertEquals("1", pref("lang"));
		assertEquals("Summary", titles(main).get(0));
		assertEquals("TV", ((Button) main.findViewById(R.id.tv)).getText().toString());
	}

	@Test
	public void menuButtonsOpenTheirPagesInTheWebPageScreen() throws Exception {
		MainActivity main = startMain();
		// buttons and pages are parallel arrays: the button at index i must open the page named at
		// index i, both as the intent's menu_url and as the URL the WebView last loaded.
		int[] buttons = {R.id.tv, R.id.contact, R.id.link, R.id.tut, R.id.announcements, R.id.champ_2, R.id.champ_3};
		String[] pages = {"about", "contact", "links", "tuts", "e3lan", "e3lan2", "e3lan3"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Activity web = next(main);
			String url = "http://league-media.example/iphone/" + pages[i] + ".php";
			assertEquals(url, web.getIntent().getStringExtra("menu_url"));
			assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void leagueOneButtonSavesLeagueClosesDrawerAndReloads() throws Exception {
		// Starting on league 2 makes the tap below a real change, and the two loads can be told
		// apart because league 2's summary has three pages and league 1's has seven.
		savePref("league", "2");
		MainActivity main = startMain();
		ViewPager summary = (ViewPager) main.findViewById(R.id.ln_pager).findViewById(R.id.pager);
		waitUntil(() -> summary.getAdapter().getCount() == 3);
		assertEquals(R.drawable.champ_2x, imageRes(main));
		View left = main.findViewById(R.id.left_drawer);
		tapMenu(main, R.id.top_bar_menu1, left, true);
		main.findViewById(R.id.champ_1).performClick();
		assertEquals("1", pref("league"));
		assertEquals(R.drawable.champ_1x, imageRes(main));
		waitUntil(() -> {
			((DrawerLayout) main.findViewById(R.id.drawer_layout)).computeScroll();
			return !((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(left);
		});
		ListView matches = (ListView) main.findViewById(R.id.matches_list);
		// Both the summary pager and the matches list must refill with league 1's seven matches,
		// and no text from league 2 may remain.
		waitUntil(() -> summary.getAdapter().getCount() == 7 && matches.getCount() == 7);
		String shown = Launcher.texts(summary) + Launcher.texts(matches);
		assertFalse(shown, shown.contains("2014-10-12") || shown.contains("2014-10-13"));
	}

	/** The tab's container holds one list, and tapping it opens the next level. */
	static void galleryTabWorks(MainActivity main, Class<? extends android.support.v4.app.Fragment> type, int next) throws Exception {
		View tab = ClubsTest.tabView(main, type);
		tapItem(GalleryTest.shown(tab, android.R.id.list, 2), 0);
		GalleryTest.shown(tab, next, next == R.id.lv_album ? 2 : 3);
		// The gallery container must hold exactly one child after moving down a level, so no view
		// from an earlier level or an earlier build stays attached.
		assertEquals(1, ((ViewGroup) tab.findViewById(R.id.gallery_container)).getChildCount());
	}

	/** Turning the phone builds the main screen again from its saved state, also while it loads. */
	@Test
	public void aTurnedMainScreenKeepsItsPagesAndButtonsWorking() throws Exception {
		// Crashes on background threads do not fail the test on their own, so a default handler
		// collects them and the test asserts at the end that there were none.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ((ListView) controller.get().findViewById(R.id.matches_list)).getCount() > 0);
		showTab(controller.get(), 5);
		galleryTabWorks(controller.get(), GalleryContainerFragment.class, R.id.lv_album);
		galleryTabWorks(controller.get(), VideoGalleryContainerFragment.class, R.id.gridView);
		showTab(controller.get(), 0);

		// A task that blocks on hold occupies the serial executor and keeps every later download
		// queued, so the rebuild happens while loading is still under way.
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		controller.recreate();
		List<Dialog> loading = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				loading.add(dialog);
			}
		}
		// With downloads held, the rebuilt screen must show two loading dialogs.
		assertEquals(2, loading.size());
		showTab(controller.get(), 5);
		// The screen is rebuilt again while the downloads are still held, this time on the video
		// tab. Releasing hold then lets the queued work finish, and every loading dialog collected
		// earlier must then be closed.
		controller.recreate();
		hold.countDown();
		for (Dialog dialog : loading) {
			assertFalse(dialog.isShowing());
		}

		MainActivity main = controller.get();
		galleryTabWorks(main, GalleryContainerFragment.class, R.id.lv_album);
		galleryTabWorks(main, VideoGalleryContainerFragment.class, R.id.gridView);
		showTab(main, 0);
		ViewPager summary = (ViewPager) main.findViewById(R.id.ln_pager).findViewById(R.id.pager);
		MatchesTest.rowWith(summary, MatchesTest.SAHIL_RIMAL).performClick();
		assertEquals("215", ((MatchSummary) shadowOf(main).getNextStartedActivity().getSerializableExtra("match")).getId());
		// Saving league 2 before tapping champ_1 makes the tap a real change, so its reload also
		// runs on the rebuilt screen.
		savePref("league", "2");
		main.findViewById(R.id.champ_1).performClick();
		assertEquals("1", pref("league"));
		// Downloads are drained before the handler is removed, so a crash in their completion is
		// still collected.
		finishDownloads();
		// Removes the collecting handler so that it does not outlast this test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
