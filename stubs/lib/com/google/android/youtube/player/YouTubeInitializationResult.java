// Stand-in for the YouTube Android player's initialization result (the player library is not served here).
// The stand-in player never fails, so nothing hands these out.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING;

	/**
	 * Always false here; the YouTube player library treats SERVICE_MISSING as an error the user
	 * can recover from.
	 */
	public boolean isUserRecoverableError() {
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString()).create();
	}
}
