/*
 * Shows one club's details for the id passed as the ClubID extra, using two background downloads
 * that onCreate starts. The profile task fetches team JSON in the saved language and picks this
 * team from the parsed map. On the UI thread, fillData then fills the text views, loads the logo
 * and wires the map image to MapActivity. The photo task fetches the photo list, hands the raw
 * JSON to the grid adapter and the parsed ids to listPhotoIds, which its onPostExecute passes to
 * the adapter.
 */
package com.obralia.gulf.league.view.club;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.object.Team;
import com.obralia.gulf.league.object.gallery.Photo;
import com.obralia.gulf.league.util.NetUtils;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.obralia.gulf.league.view.matches.MapActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ClubDetailActivity extends BaseActivity{
	
	ImageView imgTeam;
	ImageView ivMap;
	TextView tvName,tvCity,tvEstablished,tvInfo;
	Button btnPlay,btnPoints,btnOrder;
	private GridView gridView;
	private com.obralia.gulf.league.view.photogallery.GridViewAdapter customGridAdapter;
	/**
	 * Assigned on the photo task's background thread and read on the UI thread in that task's
	 * onPostExecute.
	 */
	private List<Photo> listPhotoIds = new ArrayList<Photo>();
	private String teamID;
	ImageLoader imgLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detail);
		initLayout();
		// A missing extra leaves teamID null, which String.format turns into the text null in both
		// request addresses.
		teamID = getIntent().getStringExtra("ClubID");
		new DownloadTeamProfileTask().execute(teamID);
		new DownloadPhotosTask().execute(teamID);
		// imgLoader is set up after the tasks start, yet fillData can still use it: onPostExecute
		// runs on the main thread, which cannot run it until onCreate returns.
		imgLoader= ImageLoader.getInstance(); 
		imgLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.club_detail, menu);
		return true;
	}

	/**
	 * Initial all components
	 */
	public void initLayout(){
		imgTeam = (ImageView)findViewById(R.id.iv_team);
		ivMap = (ImageView)findViewById(R.id.iv_map);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvCity = (TextView)findViewById(R.id.tv_city);
		tvEstablished = (TextView)findViewById(R.id.tv_establish);
		tvInfo = (TextView)findViewById(R.id.tv_profile);
		btnPlay = (Button)findViewById(R.id.btn_play);
		btnPoints = (Button)findViewById(R.id.btn_point);
		btnOrder = (Button)findViewById(R.id.btn_order);
		gridView = (GridView)findViewById(R.id.gridView);
		customGridAdapter = new com.obralia.gulf.league.view.photogallery.GridViewAdapter(this, R.layout.grid_item, "");
		gridView.setAdapter(customGridAdapter);
	}
	
	/**
	 * set information to objects
	 * @param info
	 */
	public void fillData(final Team info){
		// The logo address is built from the activity's teamID, not from a field of info.
		String imgURL = String.format("http://league-media.example/xuploads/logo_%sthumb.jpg", teamID);
		imgLoader.displayImage(imgURL, imgTeam);
		// With no saved language the default ENG applies and the English name is shown; any other
		// saved value shows the gettName value.
		if((new SharedPreferencesUtils(this).get(Constants.KEY_LANGUAGE, Constants.ENG)).equals(Constants.ENG))
			tvName.setText(info.geteName());
		else
			tvName.setText(info.gettName());
		tvCity.setText(info.getCityID());
		tvEstablished.setText("Established "+info.getEstablished());
		tvInfo.setText(info.gettInfo());
		btnPlay.setText(info.getPlay());
		btnPoints.setText(info.getPoint());
		btnOrder.setText(info.getOrder());
		Log.d("TeamInfo", "lat:"+info.getLatitude()+" long:"+info.getLongitude());
		ivMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ClubDetailActivity.this, MapActivity.class);
				Log.d("TeamInfo", "lat:"+info.getLatitude()+" long:"+info.getLongitude());
				// Passed under the keys lat, long and Stadium for MapActivity to read.
				i.putExtra("lat", info.getLatitude());
				i.putExtra("long", info.getLongitude());
				i.putExtra("Stadium", info.getStadID());
				startActivity(i);
				
			}
		});
		
	}
	
	public class DownloadTeamProfileTask extends AsyncTask<String, Void, Team>{

		ProgressDialog dlg;
		
		@Override
		protected void onPostExecute(Team result) {
			// The dialog is closed before the null check, so it also goes away on failure;
			// fillData runs only when a team was found.
			dlg.dismiss();
			if(result != null){
				fillData(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dlg = ProgressDialog.show(ClubDetailActivity.this, "", "Loading...");
			super.onPreExecute();
		}

		@Override
		protected Team doInBackground(String... params) {
			// The saved language, ENG by default, is sent with the id so the server answers in
			// that language.
			String lang = (new SharedPreferencesUtils(ClubDetailActivity.this)).get(Constants.KEY_LANGUAGE, Constants.ENG);
			String teamId = params[0];
			String downloadTeamUrl = String.format(
					"http://league-media.example/iphone/teamDetail.php?g=%s&id=%s", lang,teamId);
			try {
				String result = NetUtils.doGet(downloadTeamUrl);
				Map<String,Team> mapTeam = Team.fromJson(result);
				// If the parsed map lacks teamId, get returns null and the views keep their layout
				// defaults. Network and parse errors also end in null.
				if(!mapTeam.isEmpty())
					return mapTeam.get(teamId);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	

	// ////Task for download Photos
	public class DownloadPhotosTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			// This local hides the activity's teamID field; both hold the same id because onCreate
			// passes that field in.
			String teamID = params[0];

			String downloadPhotosUrl = String.format(
					"http://league-media.example/iphone/photos.php?t=%s&a=%s", "3", teamID);
			try {
				String result = NetUtils.doGet(downloadPhotosUrl);
				Log.d("Photos", result);
				// On any caught failure the catch blocks reset listPhotoIds to an empty list, so
				// onPostExecute hands the adapter no stale ids.
				listPhotoIds = Photo.parseIdList(result);
				customGridAdapter.setJsonPhoto(result);
			} catch (ClientProtocolException e) {
				listPhotoIds = new ArrayList<Photo>();
				e.printStackTrace();
			} catch (IOException e) {
				listPhotoIds = new ArrayList<Photo>();
				e.printStackTrace();
			} catch (JSONException e) {
				listPhotoIds = new ArrayList<Photo>();
				e.printStackTrace();
			} finally {
				handler.sendEmptyMessage(Constants.WHAT_ERROR);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			customGridAdapter.setData(listPhotoIds);
			// Setting the adapter again makes the GridView rebuild its views from the data just
			// handed over.
			gridView.setAdapter(customGridAdapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
