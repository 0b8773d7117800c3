/*
 * Shows one YouTube video whose id arrives in the intent extra "VideoID", under a top bar with a
 * back button and a league-specific title image. onCreate sets the layout and initialises the
 * embedded player fragment with the app's API key, passing this activity as the listener;
 * onInitializationSuccess then cues the video. saveBundle and getBundle keep a bundle in this
 * activity's own intent.
 */
package com.obralia.gulf.league.view.videogallery;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.libs.youtube.YouTubeFailureRecoveryActivity;
import com.obralia.gulf.league.util.SharedPreferencesUtils;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class VideoViewerActivity extends YouTubeFailureRecoveryActivity{

	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		initLayout();
	}

	public void initLayout() {

		Button back = (Button) findViewById(R.id.top_bar_back);
		ImageView title = (ImageView) findViewById(R.id.top_bar_title);
		// The back button is optional in the layout; the title image is used without a check.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		String league = new SharedPreferencesUtils(this).get("league", "1");
		// "2" and "3" pick their own title images; any other value, including the default "1",
		// uses champ_1x.
		if (league.equalsIgnoreCase("2")) {
			title.setBackgroundResource(R.drawable.champ_2x);
		} else if (league.equalsIgnoreCase("3")) {
			title.setBackgroundResource(R.drawable.champ_3x);
		} else {
			title.setBackgroundResource(R.drawable.champ_1x);
		}
		YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
		// Initialisation is asynchronous; the result comes back through this activity's listener
		// callbacks.
		youTubePlayerFragment.initialize(getString(R.string.google_api_key), this);


	}


	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own video and position, so the video is cued only on a fresh
		// start; cueVideo loads it without starting playback.
		if (!wasRestored) {

			player.cueVideo(getIntent().getStringExtra("VideoID"));

		}

	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {

		// Returns the same player fragment that initLayout initialised.
		return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);

	}

	/**
	 * The bundle is stored on this activity's intent under Constants.TEMP_DATA, and getBundle
	 * reads it back from there.
	 */
	public void saveBundle(Bundle b) {
		getIntent().putExtra(Constants.TEMP_DATA, b);
	}

	public Bundle getBundle() {
		return getIntent().getBundleExtra(Constants.TEMP_DATA);
	}

}
