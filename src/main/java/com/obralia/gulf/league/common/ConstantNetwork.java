/*
 * URL templates for the league feed's web service, plus two YouTube templates. String.format fills
 * the placeholders in order, so callers must pass arguments in the same order as the %s markers.
 */
package com.obralia.gulf.league.common;

public class ConstantNetwork {
	public static final String WS_URL = "http://league-feed.example";

	/**
	 * MatchesFragment fills this with the language code, then the league code. For its retry it
	 * appends "&r=1" to the formatted URL, which works because the template already has a query
	 * string.
	 */
	public static final String WS_URL_MATCHES_LATEST = WS_URL + "/iphone/matches.php?g=%s&c=%s";
	public static final String WS_URL_LEAGUE2 = WS_URL + "/iphone/e3lan2.php";
	public static final String WS_URL_LEAGUE3 = WS_URL + "/iphone/e3lan3.php";
	
	/**
	 * Takes four values in this order: language, league, round, season, which is the order
	 * DownloadMatchSelectTask passes them; r comes before s.
	 */
	public static final String WS_URL_MATCHES = WS_URL + "/iphone/matches.php?g=%s&c=%s&r=%s&s=%s";
	/**
	 * SummaryFragment fills this with the language code, then the league code.
	 */
	public static final String WS_URL_SUMMARY = WS_URL + "/iphone/summary.php?g=%s&c=%s";
	public static final String WS_URL_MATCH_DETAIL = WS_URL + "/iphone/matchDetail.php?id=%s&g=%s";
	public static final String WS_URL_MATCH_VIDEO = WS_URL + "/iphone/matchVideo.php?m=%s";
	public static final String WS_URL_MATCH_PHOTOS = WS_URL + "/iphone/matchPhotos.php?m=%s";
	public static final String WS_URL_VIDEOS = WS_URL + "/iphone/videos.php?g=%s&c=%s";
	/**
	 * Takes a YouTube video id; WS_URL_VIDEO_THUMB takes the same id to build its thumbnail.
	 */
	public static final String WS_URL_VIDEO = "http://www.youtube.com/v/%s";
	public static final String WS_URL_VIDEO_CATEGORY = WS_URL + "/iphone/vidcats.php?g=%s&";
	public static final String WS_URL_PHOTO_CATEGORY = WS_URL + "/iphone/albumcats.php?g=%s";
	public static final String WS_URL_PHOTO_ALBUM = WS_URL + "/iphone/albumsx.php?g=%s&c=%s";
	public static final String WS_URL_PHOTOS = WS_URL + "/iphone/photos.php?t=%s&a=%s";
	/**
	 * The full photo and its thumbnail are built from the same id and differ only by the "thumb"
	 * suffix.
	 */
	public static final String WS_URL_PHOTO = WS_URL + "/xuploads/photos_%s.jpg";
	public static final String WS_URL_PHOTO_THUMB = WS_URL + "/xuploads/photos_%sthumb.jpg";
	/**
	 * Uses the same file-name pattern as Constants.TEAM_IMG_FORMAT, with the feed's upload path in
	 * front.
	 */
	public static final String WS_URL_TEAMLOGO = WS_URL + "/xuploads/logo_%sthumb.jpg";
	public static final String WS_URL_ANNOUNCEMENT = WS_URL + "/iphone/e3lan.php";
	public static final String WS_URL_TUT = WS_URL + "/iphone/tuts.php";
	public static final String WS_URL_SEASON = WS_URL + "/iphone/season.php";
	public static final String WS_URL_ABOUT = WS_URL + "/iphone/about.php";
	public static final String WS_URL_CONTACT = WS_URL + "/iphone/contact.php";
	public static final String WS_URL_LINK = WS_URL + "/iphone/links.php";
	/**
	 * Has no placeholders; the s value is fixed in the URL.
	 */
	public static final String WS_URL_STANDING = WS_URL + "/iphone/standing.php?s=1";
	public static final String WS_URL_TEAMS = WS_URL + "/iphone/teams.php";
	public static final String WS_URL_TEAM_DETAIL = WS_URL + "/iphone/teamDetail.php?g=%s&id=%s";
	public static final String WS_URL_MAP = WS_URL + "/iphone/mapx.php?s=%s";
	public static final String WS_URL_UPDATE = WS_URL + "/iphone/updateNow.php?v=%s";
	public static final String WS_URL_VIDEO_THUMB = "http://img.youtube.com/vi/%s/mqdefault.jpg";
	public static final String WS_URL_LAST_UPDATE = WS_URL + "/iphone/lastUpdate.php?d=%s";
}
