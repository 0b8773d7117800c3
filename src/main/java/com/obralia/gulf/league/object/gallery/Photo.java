/*
 * Turns a JSON array of objects into a list of Photo values that keep only each object's id
 * string. parseIdList throws JSONException if the text is not an array, an element is not an
 * object, or an id is missing. An empty array gives an empty list.
 */
package com.obralia.gulf.league.object.gallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo {

	private String id;

	public Photo(String id) {
		this.id = id;
	}

	public static List<Photo> parseIdList(String json) throws JSONException {
		List<Photo> ptIdList = new ArrayList<Photo>();
		JSONArray jsArr = new JSONArray(json);
		for (int i = 0; i < jsArr.length(); i++) {
			JSONObject obj = jsArr.getJSONObject(i);
			ptIdList.add(new Photo(obj.getString("id")));
		}
		return ptIdList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
