/*
 * Holds one timeline event as four strings read from a JSON object. fromJson maps a JSON array to
 * a list of events in the array's order.
 */
package com.obralia.gulf.league.object;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of a match's timeline, from matchDetail.php.
 */
public class MatchDetailEvent {
	private String teamID;
	private String event_type;
	private String event;
	private String event_time;

	/**
	 * All four keys are required; a missing one throws JSONException.
	 */
	public MatchDetailEvent(JSONObject obj) throws JSONException {
		teamID = obj.getString("teamID");
		event_type = obj.getString("event_type");
		event = obj.getString("event");
		event_time = obj.getString("event_time");
	}

	public static List<MatchDetailEvent> fromJson(String json) throws JSONException {
		List<MatchDetailEvent> events = new ArrayList<MatchDetailEvent>();
		// An empty array gives an empty list. A bad element throws, and the events parsed before
		// it are lost with the list.
		JSONArray jsArr = new JSONArray(json);
		for (int i = 0; i < jsArr.length(); i++) {
			events.add(new MatchDetailEvent(jsArr.getJSONObject(i)));
		}
		return events;
	}

	public String getTeamID() {
		return teamID;
	}

	public String getEvent_type() {
		return event_type;
	}

	public String getEvent() {
		return event;
	}

	public String getEvent_time() {
		return event_time;
	}
}
