/*
 * Gives subclasses a shared Handler that checks network access on every message. When offline it
 * shows a dialog that can't be cancelled and whose OK closes the activity. When online and the
 * message carries the splash code, it closes this activity and starts MainActivity. saveBundle and
 * getBundle keep a Bundle in the activity's own intent, so it lasts as long as that intent.
 */
package com.obralia.gulf.league.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.common.Constants;
import com.obralia.gulf.league.main.MainActivity;
import com.obralia.gulf.league.util.CommonUtils;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void handleButtons() {
		
	}
	
	public void handleBundle() {
		
	}

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The code is read from the message's data bundle under "what", not from Message.what;
			// a message with no such entry reads as 0.
			int what = msg.getData().getInt("what");
			if (!CommonUtils.isNetworkAvailable(BaseActivity.this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
				builder.setMessage("Internet not available. Cross check your internet connectivity and try again")
						.setIcon(R.drawable.event_5).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								// OK is the only way out of the dialog, and it ends the activity
								// rather than letting the user go on offline.
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				if (what == Constants.WHAT_SPLASH) {
					finish();
					startActivity(new Intent(BaseActivity.this, MainActivity.class));
				}
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}
	
	public void saveBundle(Bundle b) {
		// Kept in this activity's intent under Constants.TEMP_DATA; getBundle returns null until
		// something is saved.
		getIntent().putExtra(Constants.TEMP_DATA, b);
	}

	public Bundle getBundle() {
		return getIntent().getBundleExtra(Constants.TEMP_DATA);
	}
}
