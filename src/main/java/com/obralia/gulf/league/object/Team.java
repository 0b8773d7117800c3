/*
 * Holds one team as eleven strings read from a JSON object, including its coordinates as text.
 * fromJson reads an object whose keys are team ids, and each value is one team. The id lives only
 * as the map key, never in the Team itself.
 */
package com.obralia.gulf.league.object;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Team {
	private String eName;
	private String tName;
	private String cityID;
	private String established;
	private String tInfo;
	private String play;
	private String point;
	private String order;
	private String latitude;
	private String longitude;
	private String stadID;

	/**
	 * All eleven keys are required, so a team object without coordinates or a stadium id throws
	 * JSONException.
	 */
	public Team(JSONObject obj) throws JSONException {
		eName = obj.getString("eName");
		tName = obj.getString("tName");
		cityID = obj.getString("cityID");
		established = obj.getString("established");
		tInfo = obj.getString("tInfo");
		play = obj.getString("play");
		point = obj.getString("point");
		order = obj.getString("order");
		latitude = obj.getString("latitude");
		longitude = obj.getString("longitude");
		stadID = obj.getString("stadID");
	}

	/**
	 * Parses an object keyed by team id, as teams.php and teamDetail.php answer; "{}" gives an
	 * empty map.
	 */
	public static Map<String, Team> fromJson(String json) throws JSONException {
		// A HashMap keeps no order, so callers that need the clubs in order must sort by key or by
		// the order field.
		Map<String, Team> teams = new HashMap<String, Team>();
		JSONObject jsObj = new JSONObject(json);
		Iterator<String> keys = jsObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each value must itself be an object; a key mapped to anything else throws. For
			// example, {"1": {...}} gives the map entry "1" → Team.
			teams.put(key, new Team(jsObj.getJSONObject(key)));
		}
		return teams;
	}

	public String geteName() {
		return eName;
	}

	public String gettName() {
		return tName;
	}

	public String getCityID() {
		return cityID;
	}

	public String getEstablished() {
		return established;
	}

	public String gettInfo() {
		return tInfo;
	}

	public String getPlay() {
		return play;
	}

	public String getPoint() {
		return point;
	}

	public String getOrder() {
		return order;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStadID() {
		return stadID;
	}
}
