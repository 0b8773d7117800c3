/*
 * Holds the preferences file name, the keys for preferences and bundles, and the fixed codes for
 * languages, leagues, defaults and handler messages used across the app.
 */
package com.obralia.gulf.league.common;

public class Constants {
	/**
	 * Shared Preferences
	 */
	public static final String PREFS_NAME_SETTING = "SETTINGs";
	
	
	/**
	 * Extra key under which BaseActivity.saveBundle stores a Bundle in the activity's intent.
	 */
	public static final String TEMP_DATA = "bundle";
	public static final String KEY_LANGUAGE = "lang";
	/**
	 * Holds the current season index as a string; MatchesFragment reads it with "2" as the default
	 * and SeasonUtils turns it into years.
	 */
	public static final String KEY_CURRENT_SEASON = "curent_season";
	public static final String KEY_LEAGUE = "league";
	public static final String KEY_SEASON = "season";
	public static final String KEY_ROUND = "round";
	public static final String KEY_LATITUDE = "lat";
	public static final String KEY_LONGITUDE = "long";
	public static final String KEY_MENU_URL = "menu_url";
	public static final String KEY_CAT_ID = "ID";
	public static final String KEY_CAT_TITLE = "Title";
	public static final String KEY_VIDEO_CAT_ID = "VideoCatID";
	public static final String KEY_VIDEO_CAT_TITLE = "VIdeoCatTitle";
	public static final String KEY_VIDEO_ID = "VideoID";
	public static final String KEY_ALBUM_ID = "album";
	public static final String KEY_ALBUM_TITLE = "alTitle";
	public static final String KEY_IMAGE_ID = "imgID";
	public static final String KEY_STAD_ID = "Stadium";
	public static final String KEY_CLUB_ID = "ClubID";
	public static final String KEY_TEAMS = "Team";
	public static final String KEY_MATCH = "match";
	public static final String KEY_IMAGE_JSONS = "imageJson";
	public static final String TEAM_IMG_FORMAT = "logo_%sthumb";
	/**
	 * The string form of LANG_ENG, used as the default for the language preference because
	 * preferences are stored as strings.
	 */
	public static final String ENG = "1";
	public static final int LANG_ARAB = 0;
	public static final int LANG_ENG = 1;
	/**
	 * League codes are saved as strings under KEY_LEAGUE and sent as the c parameter of the feed
	 * URLs.
	 */
	public static final int LEAGUE_GULF = 1;
	public static final int LEAGUE_UAE = 2;
	public static final int LEAGUE_SUPERCUP = 3;
	/**
	 * Defaults for the season and round preferences, used when nothing has been saved yet.
	 */
	public static final int SEASON = 0;
	public static final int ROUND = 0;
	/**
	 * Handler codes. BaseActivity's handler acts only on WHAT_SPLASH, by closing the activity and
	 * opening MainActivity.
	 */
	public static final int WHAT_ERROR = 0;
	public static final int WHAT_SPLASH = 5;
}
