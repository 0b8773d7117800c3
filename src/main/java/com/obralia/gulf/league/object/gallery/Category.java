/*
 * Holds an id and a title. parseCategory reads a JSON array of objects with these two keys into a
 * list, in array order, and Video reuses that parser.
 */
package com.obralia.gulf.league.object.gallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo or video category, or a photo album: each has an id and a title.
 */
public class Category {

	private String id;
	private String title;

	public Category(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public static List<Category> parseCategory(String json) throws JSONException {
		List<Category> categories = new ArrayList<Category>();
		JSONArray jsArr = new JSONArray(json);
		for (int i = 0; i < jsArr.length(); i++) {
			JSONObject obj = jsArr.getJSONObject(i);
			// Both keys are required in every element; one incomplete element makes the whole
			// parse throw.
			categories.add(new Category(obj.getString("id"), obj.getString("title")));
		}
		return categories;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
