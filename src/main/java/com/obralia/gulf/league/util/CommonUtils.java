/*
 * Small static helpers: a connectivity check and a lookup of a resource id by field name through
 * reflection.
 */
package com.obralia.gulf.league.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * The id held by the field of resClass named name, e.g. R.drawable.class and "event_3"; 0 when
	 * there is no such field.
	 */
	public static int getResId(String name, Context context, Class<?> resClass) {
		try {
			// getInt(null) reads a static field. An absent field, an instance field or a field
			// that is not an int all throw, and all of them end in 0.
			return resClass.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
