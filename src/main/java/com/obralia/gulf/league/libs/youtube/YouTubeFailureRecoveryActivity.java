/*
 * The failure listener shows either the library's error dialog or a toast. When the dialog's
 * activity returns under its request code, the player is initialized again with the API key from
 * the resources, through the provider the subclass gives.
 */
package com.obralia.gulf.league.libs.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.obralia.gulf.league.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base for player screens: shows why the player failed to start, and after the user has dealt
 * with a recoverable error, starts it again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * The code that ties the error dialog to the onActivityResult call that follows it.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// A recoverable error opens a dialog that starts another activity for this request
			// code, which leads back to onActivityResult below.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Any result code under this request retries, and a new failure comes back to
			// onInitializationFailure.
			getYouTubePlayerProvider().initialize(getString(R.string.google_api_key), this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
