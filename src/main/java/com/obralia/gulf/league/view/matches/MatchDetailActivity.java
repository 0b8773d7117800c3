/*
 * Shows one match: team logos and names, score, date, stadium, an event list and a photo grid,
 * with buttons that open a map and a video. onCreate reads the MatchSummary from the intent in
 * handleBundle, then handleButtons fills the views and, only when a match was read, starts three
 * AsyncTasks. Those tasks write fields on background threads. Events and photos reach their
 * adapters in onPostExecute, while matchLat, matchLong and videourl are read only when a button is
 * tapped, so a tap before a download ends sees their default values.
 */
package com.obralia.gulf.league.view.matches;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.adapters.MatchDetailEventAdapter;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.MapData;
import com.obralia.gulf.league.object.MatchDetailEvent;
import com.obralia.gulf.league.object.MatchSummary;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.object.gallery.Photo;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.league.view.photogallery.GridViewAdapter;
import com.obralia.gulf.league.view.videogallery.VideoViewerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class MatchDetailActivity extends BaseActivity {
	MatchSummary match;
	TextView tvTeam1, tvTeam2, tvScore, tvStadium, tvTime;
	ImageView imgTeam1, imgTeam2;
	ImageLoader imgLoader;
	private ListView listView;
	Button btnLocation;
	Button btnVideo;
	/**
	 * Stays 0.0 until DownloadMapInfoTask finds a position; the map button treats 0,0 as no
	 * position.
	 */
	private double matchLat;
	private double matchLong;
	private MatchDetailEventAdapter matchEventAdapter;
	List<MatchDetailEvent> matchDetailEvents;
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	private List<Photo> listPhotoIds = new ArrayList<Photo>();
	/**
	 * Null until DownloadMatchDetailTask parses the video list, then the first entry's url or "".
	 */
	String videourl;
	/**
	 * Extra key that MapActivity reads as an address to look up.
	 */
	protected static final String STR_STADIUM = "Stadium";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_detail);
		imgLoader = ImageLoader.getInstance();
		// The loader is initialised here because handleButtons calls displayImage on it.
		imgLoader.init(ImageLoaderConfiguration.createDefault(this));
		handleBundle();
		handleButtons();
	}

	@Override
	public void handleBundle() {
		super.handleBundle();
		Serializable serializable = getIntent().getSerializableExtra("match");
		// A missing or other-typed extra leaves match null, and handleButtons then fills no match
		// data and starts no download.
		if (serializable instanceof MatchSummary) {
			match = (MatchSummary) serializable;
		}
	}

	@Override
	public void handleButtons() {
		btnLocation = (Button) findViewById(R.id.detail_match_map);
		btnLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatchDetailActivity.this, MapActivity.class);
				// The doubles become strings, for example 25.2 becomes "25.2". Until
				// DownloadMapInfoTask stores a position, both fields are 0.0, and the stadium is
				// sent instead, for MapActivity to look up.
				if (matchLat != 0 || matchLong != 0) {
					intent.putExtra("lat", "" + matchLat);
					intent.putExtra("long", "" + matchLong);
				} else if (match != null) {
					intent.putExtra(STR_STADIUM, match.getStadID());
				}
				startActivity(intent);
			}
		});

		btnVideo = (Button) findViewById(R.id.btn_match_detail_video);
		btnVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null before the download ends and "" when there is no video; both leave this
				// button doing nothing.
				if (videourl != null && !videourl.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putString("VideoID", videourl);
					Intent i = new Intent(MatchDetailActivity.this, VideoViewerActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		});

		imgTeam1 = (ImageView) findViewById(R.id.detail_logo_team1);
		imgTeam2 = (ImageView) findViewById(R.id.detail_logo_team2);
		tvTeam1 = (TextView) findViewById(R.id.detail_name_team1);
		tvTeam2 = (TextView) findViewById(R.id.detail_name_team2);
		tvScore = (TextView) findViewById(R.id.detail_match_score);
		tvStadium = (TextView) findViewById(R.id.detail_match_stadium);
		tvTime = (TextView) findViewById(R.id.detail_match_time);
		if (match != null) {
			// The team id fills %s, so team 7 gives logo_7thumb.jpg.
			String team1Logo = String.format("http://league-data.example/xuploads/logo_%sthumb.jpg", match.getTeam1());
			imgLoader.displayImage(team1Logo, imgTeam1);
			String team2Logo = String.format("http://league-data.example/xuploads/logo_%sthumb.jpg", match.getTeam2());
			imgLoader.displayImage(team2Logo, imgTeam2);
			// The two scores joined, for example "2 - 1".
			String score = match.getScore1() + " - " + match.getScore2();
			tvScore.setText(score);
			tvTime.setText(match.getMatch_date());
			tvStadium.setText(match.getStadID());
			SharedPreferencesUtils pref = new SharedPreferencesUtils(this);
			String teamDataStr = pref.get("Team", "{}");
			String lang = pref.get(Constants.KEY_LANGUAGE, Constants.ENG);
			try {
				// Teams missing from the table keep the layout's text, since each lookup below is
				// null-checked.
				Map<String, Team> mapTeam = Team.fromJson(teamDataStr);
				// English picks geteName; any other language setting picks gettName.
				if (lang.equals(Constants.ENG)) {
					if (null != mapTeam.get(match.getTeam1())) {
						tvTeam1.setText(mapTeam.get(match.getTeam1()).geteName());
					}
					if (null != mapTeam.get(match.getTeam2())) {
						tvTeam2.setText(mapTeam.get(match.getTeam2()).geteName());
					}
				} else {
					if (null != mapTeam.get(match.getTeam1())) {
						tvTeam1.setText(mapTeam.get(match.getTeam1()).gettName());
					}
					if (null != mapTeam.get(match.getTeam2())) {
						tvTeam2.setText(mapTeam.get(match.getTeam2()).gettName());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView = (ListView) findViewById(R.id.lv_match_event);
			matchEventAdapter = new MatchDetailEventAdapter(this, match.getTeam1(), match.getTeam2());
			listView.setAdapter(matchEventAdapter);
			gridView = (GridView) findViewById(R.id.gridView);
			// Starts with empty photo JSON; DownloadPhotosTask supplies the list and the JSON
			// later.
			customGridAdapter = new GridViewAdapter(this, R.layout.grid_item, "");
			gridView.setAdapter(customGridAdapter);
			new DownloadPhotosTask().execute();
			new DownloadMatchDetailTask().execute();
			// The task receives the match id as its single parameter, read there as matchID[0].
			new DownloadMapInfoTask().execute(match.getId());
		}
		super.handleButtons();
	}

	public class DownloadPhotosTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String downloadPhotosUrl = String.format("http://league-data.example/iphone/matchPhotos.php?m=%s",
					match.getId());
			try {
				String photoResult = NetUtils.doGet(downloadPhotosUrl);
				Log.d("Photos", photoResult);
				// Runs off the UI thread; the list reaches the adapter only in onPostExecute.
				listPhotoIds = Photo.parseIdList(photoResult);
				return photoResult;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only failures reach here, with an empty list and a null result, so onPostExecute
			// leaves the grid unchanged.
			listPhotoIds = new ArrayList<Photo>();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Data is replaced and the adapter set again only for a non-empty list.
			if (null != listPhotoIds && listPhotoIds.size() > 0) {
				customGridAdapter.setData(listPhotoIds);
				gridView.setAdapter(customGridAdapter);
			}
			if (result != null)
				customGridAdapter.setJsonPhoto(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public class DownloadMapInfoTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... matchID) {
			String downloadMapUrl = String.format("http://league-data.example/iphone/mapx.php?s=%s", matchID[0]);

			try {
				String result = NetUtils.doGet(downloadMapUrl);
				Log.d("Maps", result);
				List<MapData> mapData = MapData.fromJson(result);
				// An empty list leaves both coordinates at 0.0, so the map button falls back to
				// the stadium.
				if (!mapData.isEmpty()) {
					matchLat = mapData.get(0).getMapLat();
					matchLong = mapData.get(0).getMapLong();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally
			{
				// In finally, so this message is sent after every attempt, whether it succeeded or
				// not.
				handler.sendEmptyMessage(Constants.WHAT_ERROR);
			}

			return null;
		}

	}

	public class DownloadMatchDetailTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (match != null) {
				String lang = new SharedPreferencesUtils(MatchDetailActivity.this).get(Constants.KEY_LANGUAGE, Constants.ENG);
				String downloadUrl = String.format("http://league-data.example/iphone/matchDetail.php?id=%s&g=%s", match.getId(), lang);
				String downloadVideoUrl = String.format("http://league-data.example/iphone/matchVideo.php?m=%s", match.getId());
				try {
					// Both requests run before any parsing, so a failure parsing the events skips
					// the video step and leaves videourl null.
					String result = NetUtils.doGet(downloadUrl);
                    String videoresult = NetUtils.doGet(downloadVideoUrl);
					matchDetailEvents = MatchDetailEvent.fromJson(result);
                    videourl = getVideoFromJson(videoresult);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

        public String getVideoFromJson(String json) throws  JSONException {
            String url = "";
            JSONArray jsArr = new JSONArray(json);
            // isNull is true both for a null first entry and for an empty array, giving "".
            if (!jsArr.isNull(0))
            {
                url = jsArr.getJSONObject(0).getString("url");
            }
            return url;
        }

		@Override
		protected void onPostExecute(Void result) {
			// Failed or empty results leave the adapter's current events in place.
			if (null != matchDetailEvents && matchDetailEvents.size() > 0) {
				matchEventAdapter.setData(matchDetailEvents);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}
}
