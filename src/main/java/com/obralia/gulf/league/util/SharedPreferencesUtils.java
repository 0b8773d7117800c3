/*
 * Wraps the app's settings store. save writes one string under a key, and get returns the stored
 * string, or the caller's default when the key has never been saved. A new store handle is fetched
 * on every call, so an instance holds only the Context.
 */
package com.obralia.gulf.league.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obralia.gulf.league.common.Constants;

/**
 * Every read and write goes to the one private Constants.PREFS_NAME_SETTING file.
 */
public class SharedPreferencesUtils {
	private Context mContext;
	
	public SharedPreferencesUtils(Context context) {
		mContext = context;
	}
	
	public void save(String key, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(Constants.PREFS_NAME_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the write ends; its
		// boolean result is ignored here.
		editor.commit();
	}
	
	
	public String get(String key, String defaultValue) {
		SharedPreferences prefs = mContext.getSharedPreferences(Constants.PREFS_NAME_SETTING, Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}
}
