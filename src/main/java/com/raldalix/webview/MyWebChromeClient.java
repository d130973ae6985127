package com.raldalix.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's file chooser: a file input opens a content picker from the game's activity, whose
 * onActivityResult hands the picked Uri back (request code 1 for the single-Uri callback, 2 for
 * the Uri-array one).
 */
public class MyWebChromeClient extends WebChromeClient {
	/**
	 * Static, so the activity's onActivityResult can reach the pending callback. A new chooser
	 * replaces the previous one.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> mUploadMessageArray;
	public static int m_nVersionType;

	/**
	 * Must be set before any page opens a file chooser.
	 */
	public Activity activity;

	// Older WebViews call this hidden method for a file input.
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mUploadMessage = uploadMsg;
		// Tells onActivityResult which callback is pending: 1 here, 2 for the Uri-array one.
		m_nVersionType = 1;
		activity.startActivityForResult(Intent.createChooser(contentIntent(acceptType), null), 1);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		mUploadMessageArray = filePathCallback;
		m_nVersionType = 2;
		String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
		// Only the first accept type is used. With no types, any file type is allowed.
		activity.startActivityForResult(Intent.createChooser(contentIntent(types == null || types.length == 0 ? null : types[0]), null), 2);
		// Returning true obliges the activity to answer the callback later, even with null.
		return true;
	}

	private static Intent contentIntent(String acceptType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
		return intent;
	}
}
