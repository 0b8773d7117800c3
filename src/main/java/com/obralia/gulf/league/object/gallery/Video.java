/*
 * Reads the same array shape as Category, then rewraps each entry as a Video so callers get the
 * subtype.
 */
package com.obralia.gulf.league.object.gallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A video of a category, in the same id and title form as a category; the id is the player's
 * video id.
 */
public class Video extends Category {

	public Video(String id, String title) {
		super(id, title);
	}

	public static List<Video> parseJson(String json) throws JSONException {
		List<Video> videos = new ArrayList<Video>();
		// Parse errors come from parseCategory, so a bad element throws before any Video is built.
		for (Category cat : parseCategory(json)) {
			videos.add(new Video(cat.getId(), cat.getTitle()));
		}
		return videos;
	}
}
