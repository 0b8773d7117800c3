/*
 * Checks the feed parsers and NetUtils.doGet directly against FeedServer's answers, and then
 * starts the main screen with the feed unreachable. An empty object must give no teams and a
 * summary answer must give seven matches. A bare null, or a row that lacks keys, must throw
 * JSONException rather than give partial data. A failed GET must raise HttpResponseException
 * carrying its status. The last test points the proxy port and the twitter4j base URL at a closed
 * port, and restores both afterwards so that later tests still reach the feed.
 */
package com.obralia.gulf.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.object.Standing;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.util.NetUtils;

import java.net.ServerSocket;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the feed's answers as the parsers read them, and failed downloads. */
public class FeedRulesTest extends LeagueTestBase {

	@Test
	public void parsersFollowTheFeedsForms() throws Exception {
		assertTrue(Team.fromJson("{}").isEmpty());
		assertEquals(7, MatchSummary.fromJson(NetUtils.doGet("http://league-feed.example/iphone/summary.php?g=1&c=1")).size());
		try {
			MatchSummary.fromMatchesJson(NetUtils.doGet("http://league-feed.example/iphone/matches.php?g=1&c=1&r=9&s=2"));
			fail("matches.php's bare null must throw");
		} catch (JSONException expected) {
		}
		try {
			Standing.fromJson("[{\"teamId\":\"1\",\"pl\":\"3\"}]");
			fail("a missing key must throw");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void anErrorAnswerThrowsSoNothingIsKept() throws Exception {
		try {
			NetUtils.doGet("http://league-feed.example/iphone/updateNow.php?v=1");
			fail("404 must throw");
		} catch (HttpResponseException expected) {
			assertEquals(404, expected.getStatusCode());
		}
	}

	@Test
	public void withoutTheFeedTheMainScreenStaysEmpty() throws Exception {
		String port = System.getProperty("http.proxyPort");
		String twitter = System.getProperty("twitter4j.restBaseURL");
		// Binding port 0 picks a free port, and closing the socket at the end of this block leaves
		// a port that nothing listens on, so connections are refused at once.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("twitter4j.restBaseURL", "http://localhost:" + closed.getLocalPort() + "/1.1/");
		}
		try {
			MainActivity main = (MainActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
			// The summary pager turning GONE marks the end of the failed load, and only then do
			// the empty lists and the unset "Team" preference mean anything.
			waitUntil(() -> main.findViewById(R.id.ln_pager).getVisibility() == View.GONE);
			assertEquals(0, ((ListView) main.findViewById(R.id.matches_list)).getCount());
			assertEquals(0, ((ListView) main.findViewById(R.id.lv_tweet)).getCount());
			assertNull(pref("Team"));
		} finally {
			System.setProperty("http.proxyPort", port);
			System.setProperty("twitter4j.restBaseURL", twitter);
		}
	}
}
