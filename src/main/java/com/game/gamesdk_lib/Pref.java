/*
 * Stores and reads string and boolean values in one private SharedPreferences file, returning ""
 * or false for keys never set.
 */
package com.game.gamesdk_lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
	private Context mContext;
	public static final String PREF ="GameSDKPreferences";
	/**
	 * Public, so callers can read or edit the same preferences directly.
	 */
	public SharedPreferences settings;

	public Pref(Context context) {
		mContext = context;

		settings = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	public String getData(String data) {
		return getStoredString(data);
	}

	public void setData(String data, String param) {
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(data, param);
			// commit writes synchronously, blocking the caller until the value is saved; its
			// success result is ignored.
			editor.commit();
		}
	}
	
	public void setDataBoolean(String data,Boolean param) {
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(data,param);
			editor.commit();
		}
	}
	
	public Boolean getDataBoolean(String data) {
		Boolean result = false;
		if (settings != null) {
			result = settings.getBoolean(data, false);
		}
		return result;
	}
	
	private String getStoredString(String value) {
		String result = "";
		if (settings != null) {
			// A key never set yields the empty string rather than null.
			result = settings.getString(value, "");
		}
		return result;
	}
}
