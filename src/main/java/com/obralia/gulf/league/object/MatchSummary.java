/*
 * Holds one match as ten strings read from a JSON object, with the scores kept as text rather than
 * numbers. fromJson turns the array answer into a list in feed order. fromMatchesJson reads the
 * other endpoint's answer through the same parser, so both endpoints must use one shape.
 */
package com.obralia.gulf.league.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One match of the feed. It travels between screens as the "match" extra, so it is Serializable.
 */
public class MatchSummary implements Serializable {
	private String id;
	private String team1;
	private String team2;
	private String score1;
	private String score2;
	private String match_date;
	private String match_time;
	private String stadID;
	private String roundID;
	private String seasonID;

	/**
	 * Every one of the ten keys must be present. A missing key stops the whole parse, so one
	 * incomplete match loses the entire list.
	 */
	public MatchSummary(JSONObject obj) throws JSONException {
		id = obj.getString("id");
		team1 = obj.getString("team1");
		team2 = obj.getString("team2");
		score1 = obj.getString("score1");
		score2 = obj.getString("score2");
		match_date = obj.getString("match_date");
		match_time = obj.getString("match_time");
		stadID = obj.getString("stadID");
		roundID = obj.getString("roundID");
		seasonID = obj.getString("seasonID");
	}

	/**
	 * Parses summary.php: an array of match objects. A missing key throws JSONException.
	 */
	public static List<MatchSummary> fromJson(String json) throws JSONException {
		List<MatchSummary> matches = new ArrayList<MatchSummary>();
		// A top-level value that is not an array throws here, before any match is read.
		JSONArray jsArr = new JSONArray(json);
		for (int i = 0; i < jsArr.length(); i++) {
			matches.add(new MatchSummary(jsArr.getJSONObject(i)));
		}
		return matches;
	}

	/**
	 * Parses matches.php, the same array; its bare "null" for no match throws JSONException.
	 */
	public static List<MatchSummary> fromMatchesJson(String json) throws JSONException {
		// Delegates without change, so the error behaviour of fromJson applies unchanged.
		return fromJson(json);
	}

	public String getId() {
		return id;
	}

	public String getTeam1() {
		return team1;
	}

	public String getTeam2() {
		return team2;
	}

	public String getScore1() {
		return score1;
	}

	public String getScore2() {
		return score2;
	}

	public String getMatch_date() {
		return match_date;
	}

	public String getMatch_time() {
		return match_time;
	}

	public String getStadID() {
		return stadID;
	}

	public String getRoundID() {
		return roundID;
	}

	public String getSeasonID() {
		return seasonID;
	}
}
