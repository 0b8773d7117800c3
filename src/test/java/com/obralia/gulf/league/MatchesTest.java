/*
 * Covers the Summary and Matches tabs and the match detail screen, against FeedServer's answers
 * for leagues 1 and 3. SAHIL_RIMAL is one match row's text as Launcher.texts joins it. rowWith
 * polls a list or pager until a child's text starts with a given prefix, so tests find a row
 * wherever it sits. detail builds a MatchDetailActivity from a MatchSummary parsed out of inline
 * JSON, which lets the last two tests choose a match id and stadium without going through the
 * lists. A tapped row is checked through the MatchSummary that the started intent carries.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.view.matches.MapActivity;
import com.obralia.gulf.league.view.matches.MatchDetailActivity;
import com.obralia.gulf.league.view.videogallery.VideoViewerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7 to 9: the Summary and Matches tabs and the match detail. */
public class MatchesTest extends LeagueTestBase {

	/**
	 * Fields are joined with " | "; the Matches list adds the stadium at the end, so lookups match
	 * on this prefix.
	 */
	static final String SAHIL_RIMAL = "2014-10-17 | 19:45 | Al Sahil Club | 2 - 1 | Al Rimal Club";

	static View rowWith(android.view.ViewGroup list, String text) throws Exception {
		return waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// startsWith rather than equals lets one prefix match both summary pages and match
				// rows that carry extra fields after it.
				if (Launcher.texts(list.getChildAt(i)).startsWith(text)) {
					return list.getChildAt(i);
				}
			}
			// Returning null keeps waitFor polling until such a row is laid out.
			return null;
		});
	}

	@Test
	public void summaryShowsTheLatestRoundAndTheTweetsNewestFirst() throws Exception {
		MainActivity main = startMain();
		ViewPager summary = (ViewPager) main.findViewById(R.id.ln_pager).findViewById(R.id.pager);
		// League 1's latest round gives seven summary pages, and the pager and its indicator must
		// both be visible.
		assertEquals(7, summary.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ln_pager).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
		rowWith(summary, SAHIL_RIMAL).performClick();
		MatchSummary match = (MatchSummary) shadowOf(main).getNextStartedActivity().getSerializableExtra("match");
		assertEquals("215", match.getId());

		ListView tweets = (ListView) main.findViewById(R.id.lv_tweet);
		// Four tweets must be shown newest first; the second and fourth rows are checked by their
		// text.
		waitUntil(() -> tweets.getChildCount() == 4);
		assertTrue(Launcher.texts(tweets.getChildAt(1)).startsWith("Al Sahil beat Al Rimal 2-1"));
		assertTrue(Launcher.texts(tweets.getChildAt(1)).endsWith("17 Oct 2014 20:50"));
		assertTrue(Launcher.texts(tweets.getChildAt(3)).startsWith("Full time on the opening night"));
	}

	@Test
	public void summaryPagerIsHiddenWithoutPlayedMatches() throws Exception {
		// League 3 has no played matches, so the summary pager must end up GONE.
		savePref("league", "3");
		MainActivity main = startMain();
		waitUntil(() -> main.findViewById(R.id.ln_pager).getVisibility() == View.GONE);
	}

	@Test
	public void matchesTabShowsTheLatestRoundAndLoadsTheChosenRound() throws Exception {
		MainActivity main = startMain();
		assertEquals("2014 - 2015", ((TextView) main.findViewById(R.id.season)).getText().toString());
		ListView matches = (ListView) main.findViewById(R.id.matches_list);
		assertEquals(SAHIL_RIMAL + " | Sahil Stadium", Launcher.texts(rowWith(matches, SAHIL_RIMAL)));
		Spinner rounds = (Spinner) main.findViewById(R.id.select_round);
		// The spinner offers three rounds and starts on the last one.
		assertEquals(3, rounds.getCount());
		assertEquals("Round 3", rounds.getSelectedItem());

		// Selecting index 0 loads the first round; the wait is on a row of that round, and the
		// list must then still hold seven matches.
		rounds.setSelection(0);
		View first = rowWith(matches, "2014-10-03 | 19:45 | Al Sahil Club | 3 - 0 | Al Bahr Club");
		assertEquals(7, matches.getCount());
		first.performClick();
		MatchSummary match = (MatchSummary) shadowOf(main).getNextStartedActivity().getSerializableExtra("match");
		assertEquals("201", match.getId());
	}

	@Test
	public void anEmptyRoundEmptiesTheList() throws Exception {
		savePref("league", "3");
		MainActivity main = startMain();
		Spinner rounds = (Spinner) main.findViewById(R.id.select_round);
		ListView matches = (ListView) main.findViewById(R.id.matches_list);
		// League 3 offers 26 rounds and shows one match at first. Round index 4 has no matches, so
		// the list must empty rather than keep the previous row.
		assertEquals(26, rounds.getCount());
		assertEquals(1, matches.getCount());
		rounds.setSelection(4);
		waitUntil(() -> matches.getCount() == 0);
	}

	@Test
	public void matchDetailShowsTheMatchItsEventsPhotosMapAndVideo() throws Exception {
		MainActivity main = startMain();
		rowWith((ListView) main.findViewById(R.id.matches_list), SAHIL_RIMAL).performClick();
		Activity detail = next(main);
		assertEquals("Al Sahil Club", ((TextView) detail.findViewById(R.id.detail_name_team1)).getText().toString());
		assertEquals("Al Rimal Club", ((TextView) detail.findViewById(R.id.detail_name_team2)).getText().toString());
		assertEquals("2 - 1", ((TextView) detail.findViewById(R.id.detail_match_score)).getText().toString());
		assertEquals("2014-10-17", ((TextView) detail.findViewById(R.id.detail_match_time)).getText().toString());
		assertEquals("Sahil Stadium", ((TextView) detail.findViewById(R.id.detail_match_stadium)).getText().toString());

		ListView events = (ListView) detail.findViewById(R.id.lv_match_event);
		// Goal and card events use different layouts: a goal fills event_type1 with its text
		// before the minute, and a card fills event_type2 with the minute first.
		waitUntil(() -> events.getChildCount() == 5);
		View goal = events.getChildAt(0);
		assertEquals("Goal - Khalid Saeed | 12", Launcher.texts(goal));
		assertEquals(R.drawable.event_1, shadowOf(((ImageView) goal.findViewById(R.id.event_type1)).getBackground()).getCreatedFromResId());
		View card = events.getChildAt(1);
		assertEquals("34 | Yellow card - Salem Nasser", Launcher.texts(card));
		assertEquals(R.drawable.event_2, shadowOf(((ImageView) card.findViewById(R.id.event_type2)).getBackground()).getCreatedFromResId());
		ListAdapter rows = events.getAdapter();
		// Building row 0 from row 1's view as convertView checks recycling: the goal row must
		// clear the card's event_type2 background.
		View recycled = rows.getView(0, rows.getView(1, null, events), events);
		assertEquals("Goal - Khalid Saeed | 12", Launcher.texts(recycled));
		assertNull(((ImageView) recycled.findViewById(R.id.event_type2)).getBackground());
		waitUntil(() -> ((android.widget.GridView) detail.findViewById(R.id.gridView)).getCount() == 3);

		// The map button is tapped on every poll because the position arrives with a download;
		// intents from taps made before it arrives have no lat and are dropped.
		Intent map = waitFor(() -> {
			detail.findViewById(R.id.detail_match_map).performClick();
			Intent started = shadowOf(detail).getNextStartedActivity();
			return started.getStringExtra("lat") == null ? null : started;
		});
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("25.2285", map.getStringExtra("lat"));
		assertEquals("55.3273", map.getStringExtra("long"));
		detail.findViewById(R.id.btn_match_detail_video).performClick();
		Intent video = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoViewerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("vid115", video.getStringExtra("VideoID"));
	}

	static Activity detail(String id, String stadium) throws Exception {
		// Team ids 5 and 7, a 2–2 score, and the given id and stadium name placed in stadID.
		MatchSummary match = new MatchSummary(new JSONObject("{\"id\":\"" + id + "\",\"team1\":\"5\",\"team2\":\"7\",\"score1\":\"2\","
				+ "\"score2\":\"2\",\"match_date\":\"2014-10-17\",\"match_time\":\"17:30\",\"stadID\":\"" + stadium + "\","
				+ "\"roundID\":\"3\",\"seasonID\":\"2\"}"));
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match", match);
		return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
	}

	@Test
	public void videoButtonDoesNothingWhenTheMatchHasNoVideo() throws Exception {
		// The test expects match "217" to have no video, so tapping the video button must start
		// nothing.
		Activity detail = detail("217", "Qimma Stadium");
		ListView events = (ListView) detail.findViewById(R.id.lv_match_event);
		waitUntil(() -> events.getChildCount() > 0);
		((Button) detail.findViewById(R.id.btn_match_detail_video)).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void mapButtonGivesTheStadiumWhenTheFeedHasNoPosition() throws Exception {
		Activity detail = detail("999", "Qimma Stadium");
		// finishDownloads lets the detail's download for id "999" end first, so the tap sees the
		// final state: the stadium name is passed on and no lat is set.
		finishDownloads();
		detail.findViewById(R.id.detail_match_map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("Qimma Stadium", map.getStringExtra("Stadium"));
		assertNull(map.getStringExtra("lat"));
	}
}
