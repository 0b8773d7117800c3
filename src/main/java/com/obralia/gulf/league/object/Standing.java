/*
 * Holds one league-table row as nine strings. pl, w, d, l, gs, ga, gd and pts are kept exactly as
 * the feed sends them, with nothing computed here. fromJson keeps the array order, which is the
 * table order.
 */
package com.obralia.gulf.league.object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the league table, in the order standing.php gives.
 */
public class Standing {
	private String teamId;
	private String pl;
	private String w;
	private String d;
	private String l;
	private String gs;
	private String ga;
	private String gd;
	private String pts;

	/**
	 * The team is known here only by teamId; its name has to be looked up elsewhere.
	 */
	public Standing(JSONObject obj) throws JSONException {
		teamId = obj.getString("teamId");
		pl = obj.getString("pl");
		w = obj.getString("w");
		d = obj.getString("d");
		l = obj.getString("l");
		gs = obj.getString("gs");
		ga = obj.getString("ga");
		gd = obj.getString("gd");
		pts = obj.getString("pts");
	}

	public static List<Standing> fromJson(String json) throws JSONException {
		List<Standing> standings = new ArrayList<Standing>();
		// An empty array gives an empty table; a bad row throws and discards the rows parsed
		// before it.
		JSONArray jsArr = new JSONArray(json);
		for (int i = 0; i < jsArr.length(); i++) {
			standings.add(new Standing(jsArr.getJSONObject(i)));
		}
		return standings;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getPl() {
		return pl;
	}

	public String getW() {
		return w;
	}

	public String getD() {
		return d;
	}

	public String getL() {
		return l;
	}

	public String getGs() {
		return gs;
	}

	public String getGa() {
		return ga;
	}

	public String getGd() {
		return gd;
	}

	public String getPts() {
		return pts;
	}
}
