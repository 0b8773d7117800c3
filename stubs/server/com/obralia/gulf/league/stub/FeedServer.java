/*
 * Stand-in for the league feed web service (/iphone/*.php pages and /xuploads/ images), for the
 * tweet service that twitter4j calls and for the image hosts (video thumbnails), used by the tests
 * and the start command (Launcher). None of the real hosts can be reached here, so start() binds a
 * free loopback port and points this JVM at it: http.proxyHost/http.proxyPort send every host's
 * requests here, twitter4j.restBaseURL the tweet requests. Requests are told apart by path only.
 * Every answer is computed from a data file: stubs/feed-data.json, or the file named by the system
 * property feed.data. The answers follow the contract in FEED.md (the shared notes).
 */
package com.obralia.gulf.league.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedServer {

	/** Set once a server runs in this JVM; a system property, so every class loader sees it. */
	private static final String PORT_PROPERTY = "feed.stub.port";
	private static final Set<String> PAGES = Set.of("about", "contact", "links", "tuts", "e3lan", "e3lan2", "e3lan3");
	private static final Pattern LOGO = Pattern.compile("/xuploads/logo_(.+)thumb\\.jpg");
	private static final Pattern PHOTO = Pattern.compile("/xuploads/photos_(.+?)(thumb)?\\.jpg");
	private static final Pattern VIDEO_THUMB = Pattern.compile("/vi/([^/]+)/mqdefault\\.jpg");
	private static final DateTimeFormatter TWITTER_DATE =
			DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
	private static final String JSON = "application/json; charset=utf-8";

	private final JSONObject data;
	private final String season;
	private final Map<String, JSONObject> teams = new LinkedHashMap<>();
	private final Map<String, JSONObject> stadiums = new HashMap<>();
	private final List<JSONObject> matches = new ArrayList<>();
	private final Set<String> photoIds = new HashSet<>();
	private final Set<String> videoIds = new HashSet<>();

	private FeedServer(JSONObject data) throws Exception {
		this.data = data;
		season = data.getString("currentSeason");
		for (JSONObject s : objects(data.getJSONArray("stadiums"))) {
			stadiums.put(s.getString("name"), s);
		}
		for (JSONObject t : objects(data.getJSONArray("teams"))) {
			teams.put(t.getString("id"), t);
			photoIds.addAll(strings(t.optJSONArray("photos")));
		}
		for (JSONObject m : objects(data.getJSONArray("matches"))) {
			matches.add(m);
			photoIds.addAll(strings(m.optJSONArray("photos")));
			if (m.has("video")) {
				videoIds.add(m.getString("video"));
			}
		}
		for (JSONObject c : objects(data.getJSONArray("photoCategories"))) {
			for (JSONObject a : objects(c.getJSONArray("albums"))) {
				photoIds.addAll(strings(a.getJSONArray("photos")));
			}
		}
		for (JSONObject c : objects(data.getJSONArray("videoCategories"))) {
			for (JSONObject v : objects(c.getJSONArray("videos"))) {
				videoIds.add(v.getString("id"));
			}
		}
	}

	/**
	 * Starts the stand-in once per JVM and returns its port; later calls (from any class loader)
	 * only return the port of the running one.
	 */
	public static synchronized int start() {
		String running = System.getProperty(PORT_PROPERTY);
		if (running != null) {
			return Integer.parseInt(running);
		}
		try {
			String file = System.getProperty("feed.data", "stubs/feed-data.json");
			FeedServer feed = new FeedServer(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), UTF_8)));
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server.createContext("/", feed::handle);
			server.setExecutor(Executors.newFixedThreadPool(4, task -> {
				Thread thread = new Thread(task, "feed-stub");
				thread.setDaemon(true);
				return thread;
			}));
			// The server's dispatcher thread takes the daemon flag of the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			int port = server.getAddress().getPort();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty("twitter4j.restBaseURL", "http://localhost:" + port + "/1.1/");
			System.setProperty(PORT_PROPERTY, String.valueOf(port));
			return port;
		} catch (Exception e) {
			throw new IllegalStateException("league feed stand-in could not start: " + e, e);
		}
	}

	/** Status, content type and body of one answer. */
	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Answer of(String type, String text) {
			return new Answer(200, type, text.getBytes(UTF_8));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Answer answer;
			try {
				URI uri = exchange.getRequestURI();
				answer = answer(String.valueOf(uri.getPath()), query(uri.getRawQuery()));
			} catch (Exception e) {
				answer = new Answer(500, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
			}
			if (answer == null) {
				answer = new Answer(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(answer.status, head ? -1 : answer.body.length);
			if (!head) {
				exchange.getResponseBody().write(answer.body);
			}
		} finally {
			exchange.close();
		}
	}

	/** Splits a raw query; a bare word (the "5" of vidcats.php?g=1&5) becomes a key with value "". */
	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				String key = eq < 0 ? part : part.substring(0, eq);
				query.putIfAbsent(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), UTF_8));
			}
		}
		return query;
	}

	private Answer answer(String path, Map<String, String> q) throws Exception {
		boolean en = "1".equals(q.getOrDefault("g", "1"));
		String c = q.getOrDefault("c", "1");
		Matcher m;
		switch (path) {
			case "/iphone/season.php":
				return Answer.of("text/plain; charset=utf-8", season);
			case "/iphone/teams.php":
			case "/iphone/teamDetail.php": {
				List<Row> table = table();
				JSONObject all = new JSONObject();
				for (JSONObject t : teams.values()) {
					if (path.endsWith("teams.php") || t.getString("id").equals(q.get("id"))) {
						all.put(t.getString("id"), team(t, en, table));
					}
				}
				return json(all);
			}
			case "/iphone/summary.php": {
				int round = latestPlayedRound(c, season);
				return json(array(round == 0 ? List.of() : matches(c, season, String.valueOf(round))));
			}
			case "/iphone/matches.php": {
				String s = q.get("s");
				s = s == null || s.isEmpty() || s.equals("0") ? season : s;
				String r = q.get("r");
				r = r == null || r.isEmpty() ? String.valueOf(latestPlayedRound(c, s)) : r;
				List<JSONObject> found = matches(c, s, r);
				return found.isEmpty() ? Answer.of(JSON, "null") : json(array(found));
			}
			case "/iphone/matchDetail.php": {
				JSONObject match = match(q.get("id"));
				List<JSONObject> events = objects(match == null ? null : match.optJSONArray("events"));
				events.sort(Comparator.comparingDouble(e -> minute(e.optString("minute"))));
				JSONArray out = new JSONArray();
				for (JSONObject e : events) {
					out.put(object("teamID", e.getString("team"), "event_type", e.getString("type"),
							"event", text(e, "text", en), "event_time", e.getString("minute")));
				}
				return json(out);
			}
			case "/iphone/matchVideo.php": {
				JSONObject match = match(q.get("m"));
				JSONArray out = new JSONArray();
				if (match != null && match.has("video")) {
					out.put(object("url", match.getString("video")));
				}
				return json(out);
			}
			case "/iphone/matchPhotos.php": {
				JSONObject match = match(q.get("m"));
				return json(ids(match == null ? null : match.optJSONArray("photos")));
			}
			case "/iphone/mapx.php": {
				JSONObject match = match(q.get("s"));
				JSONObject stadium = match == null ? null : stadiums.get(stadium(match));
				JSONArray out = new JSONArray();
				if (stadium != null) {
					out.put(object("latitude", stadium.getString("latitude"), "longitude", stadium.getString("longitude")));
				}
				return json(out);
			}
			case "/iphone/standing.php": {
				JSONArray out = new JSONArray();
				for (Row r : table()) {
					out.put(object("teamId", r.team, "pl", "" + r.pl, "w", "" + r.w, "d", "" + r.d, "l", "" + r.l,
							"gs", "" + r.gs, "ga", "" + r.ga, "gd", "" + (r.gs - r.ga), "pts", "" + r.points()));
				}
				return json(out);
			}
			case "/iphone/albumcats.php":
				return json(titled(objects(data.getJSONArray("photoCategories")), en));
			case "/iphone/albumsx.php": {
				JSONObject category = byId(data.getJSONArray("photoCategories"), c);
				return json(titled(category == null ? List.of() : objects(category.getJSONArray("albums")), en));
			}
			case "/iphone/photos.php": {
				String a = q.get("a");
				JSONObject owner = null;
				if ("3".equals(q.get("t"))) {
					owner = teams.get(a);
				} else {
					for (JSONObject category : objects(data.getJSONArray("photoCategories"))) {
						owner = owner != null ? owner : byId(category.getJSONArray("albums"), a);
					}
				}
				return json(ids(owner == null ? null : owner.optJSONArray("photos")));
			}
			case "/iphone/vidcats.php":
				return json(titled(objects(data.getJSONArray("videoCategories")), en));
			case "/iphone/videos.php": {
				JSONObject category = byId(data.getJSONArray("videoCategories"), c);
				return json(titled(category == null ? List.of() : objects(category.getJSONArray("videos")), en));
			}
			case "/1.1/account/verify_credentials.json":
				// No credentials are checked here: every request gets the data file's account,
				// where Twitter's API answers 401 without valid OAuth.
				return json(user());
			case "/1.1/statuses/user_timeline.json":
				return json(timeline(q));
			default:
		}
		String name = path.startsWith("/iphone/") && path.endsWith(".php") ? path.substring(8, path.length() - 4) : "";
		if (PAGES.contains(name) && data.getJSONObject("pages").has(name)) {
			return page(data.getJSONObject("pages").getJSONObject(name));
		}
		if ((m = LOGO.matcher(path)).matches()) {
			return image(teams.containsKey(m.group(1)), m.group(1));
		}
		if ((m = PHOTO.matcher(path)).matches()) {
			return image(photoIds.contains(m.group(1)), m.group(1));
		}
		if ((m = VIDEO_THUMB.matcher(path)).matches()) {
			return image(videoIds.contains(m.group(1)), m.group(1));
		}
		return null;
	}

	// ---- league: matches, table, teams

	private static boolean played(JSONObject m) {
		return !m.optString("score1").isEmpty() && !m.optString("score2").isEmpty();
	}

	private List<JSONObject> matches(String league, String season, String round) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : matches) {
			if (m.getString("league").equals(league) && m.getString("season").equals(season)
					&& m.getString("round").equals(round)) {
				found.add(object("id", m.getString("id"), "team1", m.getString("team1"), "team2", m.getString("team2"),
						"score1", m.optString("score1"), "score2", m.optString("score2"),
						"match_date", m.getString("date"), "match_time", m.getString("time"), "stadID", stadium(m),
						"roundID", m.getString("round"), "seasonID", m.getString("season")));
			}
		}
		return found;
	}

	/** The highest round of that league and season with a played match; 0 when none is played. */
	private int latestPlayedRound(String league, String season) throws Exception {
		int latest = 0;
		for (JSONObject m : matches) {
			if (m.getString("league").equals(league) && m.getString("season").equals(season) && played(m)) {
				latest = Math.max(latest, Integer.parseInt(m.getString("round")));
			}
		}
		return latest;
	}

	private JSONObject match(String id) throws Exception {
		for (JSONObject m : matches) {
			if (m.getString("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** The match's own stadium if the data names one, else the home team's. */
	private String stadium(JSONObject match) throws Exception {
		JSONObject home = teams.get(match.getString("team1"));
		return match.optString("stadium", home == null ? "" : home.optString("stadium"));
	}

	private static final class Row {
		final String team;
		int pl, w, d, l, gs, ga;

		Row(String team) {
			this.team = team;
		}

		int points() {
			return 3 * w + d;
		}

		void add(int scored, int conceded) {
			pl++;
			gs += scored;
			ga += conceded;
			if (scored > conceded) {
				w++;
			} else if (scored == conceded) {
				d++;
			} else {
				l++;
			}
		}
	}

	/** League 1's table of the current season, every team, in table order. */
	private List<Row> table() throws Exception {
		Map<String, Row> rows = new LinkedHashMap<>();
		for (String id : teams.keySet()) {
			rows.put(id, new Row(id));
		}
		for (JSONObject m : matches) {
			if (m.getString("league").equals("1") && m.getString("season").equals(season) && played(m)) {
				int s1 = Integer.parseInt(m.getString("score1").trim());
				int s2 = Integer.parseInt(m.getString("score2").trim());
				rows.computeIfAbsent(m.getString("team1"), Row::new).add(s1, s2);
				rows.computeIfAbsent(m.getString("team2"), Row::new).add(s2, s1);
			}
		}
		List<Row> table = new ArrayList<>(rows.values());
		table.sort(Comparator.comparingInt((Row r) -> -r.points()).thenComparingInt(r -> -(r.gs - r.ga))
				.thenComparingInt(r -> -r.gs).thenComparingInt(r -> r.team.length()).thenComparing(r -> r.team));
		return table;
	}

	private JSONObject team(JSONObject t, boolean en, List<Row> table) throws Exception {
		String id = t.getString("id");
		Row row = new Row(id);
		int order = 0;
		for (int i = 0; i < table.size(); i++) {
			if (table.get(i).team.equals(id)) {
				row = table.get(i);
				order = i + 1;
			}
		}
		JSONObject stadium = stadiums.get(t.optString("stadium"));
		return object("id", id, "eName", t.getString("eName"), "tName", t.getString("tName"),
				"cityID", text(t, "city", en), "established", t.getString("established"), "tInfo", text(t, "info", en),
				"play", "" + row.pl, "point", "" + row.points(), "order", "" + order,
				"latitude", stadium == null ? "" : stadium.getString("latitude"),
				"longitude", stadium == null ? "" : stadium.getString("longitude"), "stadID", t.optString("stadium"));
	}

	// ---- galleries, pages, images

	private static JSONArray titled(List<JSONObject> items, boolean en) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject item : items) {
			out.put(object("id", item.getString("id"), "title", text(item, "title", en)));
		}
		return out;
	}

	private static JSONArray ids(JSONArray photos) throws Exception {
		JSONArray out = new JSONArray();
		for (String id : strings(photos)) {
			out.put(object("id", id));
		}
		return out;
	}

	private static Answer page(JSONObject page) throws Exception {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(escape(page.getString("title"))).append("</title></head>\n<body>\n<h1>")
				.append(escape(page.getString("title"))).append("</h1>\n");
		for (String paragraph : strings(page.optJSONArray("text"))) {
			html.append("<p dir=\"auto\">").append(escape(paragraph)).append("</p>\n");
		}
		return Answer.of("text/html; charset=utf-8", html.append("</body></html>\n").toString());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Answer image(boolean known, String id) throws IOException {
		return known ? new Answer(200, "image/png", png(id)) : null;
	}

	/** A 32x32 PNG of one colour taken from the id's hash. */
	private static byte[] png(String id) throws IOException {
		int h = id.hashCode() * 0x9E3779B1;
		h ^= h >>> 15;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 32; y++) {
				z.write(0);
				for (int x = 0; x < 32; x++) {
					z.write(new byte[] {(byte) (h >> 16), (byte) (h >> 8), (byte) h});
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(body);
		out.writeInt(body.length);
		out.write(type.getBytes(UTF_8));
		out.write(body);
		out.writeInt((int) crc.getValue());
	}

	// ---- tweets, in twitter's own types

	private JSONObject user() throws Exception {
		JSONObject account = data.getJSONObject("twitter");
		JSONObject user = object("id_str", account.getString("id"), "name", account.getString("name"),
				"screen_name", account.getString("screenName"), "description", account.optString("description"),
				"created_at", twitterDate(account.getString("createdAt")));
		user.put("id", Long.parseLong(account.getString("id")));
		user.put("followers_count", Integer.parseInt(account.optString("followers", "0")));
		user.put("statuses_count", account.getJSONArray("tweets").length());
		// Fixed false here, as are the zero retweet and favourite counts below; Twitter's API
		// reports each account's and tweet's own values.
		user.put("protected", false);
		user.put("verified", false);
		return user;
	}

	private JSONArray timeline(Map<String, String> q) throws Exception {
		JSONObject account = data.getJSONObject("twitter");
		String name = q.get("screen_name");
		String userId = q.get("user_id");
		JSONArray out = new JSONArray();
		// An unknown screen name or user id gives an empty list here; Twitter's API answers such a
		// request with a not-found error.
		if ((name != null && !name.equalsIgnoreCase(account.getString("screenName")))
				|| (name == null && userId != null && !userId.equals(account.getString("id")))) {
			return out;
		}
		List<JSONObject> tweets = objects(account.getJSONArray("tweets"));
		tweets.sort(Comparator.comparing((JSONObject t) -> Instant.parse(t.optString("createdAt"))).reversed());
		// The count is not capped here, and paging parameters such as since_id and max_id are not
		// read; Twitter's user_timeline returns at most 200 tweets per request and honours them.
		int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : tweets.size();
		JSONObject user = user();
		for (JSONObject t : tweets.subList(0, Math.min(count, tweets.size()))) {
			JSONObject status = object("id_str", t.getString("id"), "text", t.getString("text"),
					"created_at", twitterDate(t.getString("createdAt")), "source", "web");
			status.put("id", Long.parseLong(t.getString("id")));
			status.put("user", user);
			status.put("truncated", false);
			status.put("favorited", false);
			status.put("retweeted", false);
			status.put("retweet_count", 0);
			status.put("favorite_count", 0);
			// Always empty here; Twitter's API fills these lists with the hashtags, links,
			// mentions and symbols found in the tweet text.
			JSONObject entities = new JSONObject();
			for (String kind : new String[] {"hashtags", "urls", "user_mentions", "symbols"}) {
				entities.put(kind, new JSONArray());
			}
			status.put("entities", entities);
			out.put(status);
		}
		return out;
	}

	private static String twitterDate(String iso) {
		return TWITTER_DATE.format(Instant.parse(iso));
	}

	// ---- small helpers

	private static Answer json(Object value) {
		return Answer.of(JSON, value.toString());
	}

	private static JSONArray array(List<JSONObject> items) {
		JSONArray out = new JSONArray();
		items.forEach(out::put);
		return out;
	}

	/** A bilingual field {"en":..,"ar":..} in language g. */
	private static String text(JSONObject o, String key, boolean en) throws Exception {
		return o.getJSONObject(key).getString(en ? "en" : "ar");
	}

	private static JSONObject object(String... keysAndValues) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	private static JSONObject byId(JSONArray items, String id) throws Exception {
		for (JSONObject item : objects(items)) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> objects(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<String> strings(JSONArray array) throws Exception {
		List<String> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/** Match minute for ordering: "45+2" after "45", a non-number last. */
	private static double minute(String time) {
		String[] parts = time.trim().split("\\+");
		try {
			return Double.parseDouble(parts[0]) + (parts.length > 1 ? Double.parseDouble(parts[1]) / 1000 : 0);
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}
}
