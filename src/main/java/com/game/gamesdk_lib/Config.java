package com.game.gamesdk_lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads settings from config.properties, found next to this class on the classpath.
 */
public class Config {

	/**
	 * The file is loaded again on every call, then closed. A missing key returns null. If the file
	 * is missing, load gets a null stream, which throws an exception that the IOException catch
	 * doesn't handle.
	 */
	public static String getProperty(String paramName) {
		String value = "";
		Properties pro = new Properties();
		try (InputStream in = Config.class.getResourceAsStream("config.properties")) {
			pro.load(in);
			value = pro.getProperty(paramName);
		} catch (IOException e) {

		}
		return value;
	}

	public static String getServiceUrl(String service, String postParam) {
		String url = getProperty("serviceroot1");
		// The query string is appended as given, with no encoding. A null root would show up as
		// "null" in the URL.
		url = url + service + "?" + postParam;
		return url;
	}

	public static String getServiceUrl(String service) {
		String url = getProperty("serviceroot1");
		url = url + service;
		return url;
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			packageName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("getVerName", e.getMessage());
		}
		return packageName;
	}
}
