/*
 * Builds a full-screen, initially hidden WebView for a Unity game object. It gets a chrome client
 * holding the activity, a UnityWebViewClient given the game object name, and a JavaScript bridge
 * named Unity that shares that client. JavaScript, DOM storage and app cache are enabled, and zoom
 * is off.
 */
package com.raldalix.webview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewFactory {
	public static WebView Create(Activity activity, String gameObject) {
		WebView webview = new WebView(activity);
		
		FrameLayout.LayoutParams layoutParams_webview = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		layoutParams_webview.setMargins(0, 0, 0, 0);
		webview.setLayoutParams(layoutParams_webview);
		// Starts hidden; the caller must add it to a layout and make it visible.
		webview.setVisibility(View.GONE);
		
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);
		
		MyWebChromeClient chromeClient = new MyWebChromeClient();
		chromeClient.activity = activity;
		webview.setWebChromeClient(chromeClient);
		
		UnityWebViewClient client = new UnityWebViewClient();
		client.setGameObject(gameObject);
		webview.setWebViewClient(client);
		// Pages call window.Unity.JSCallBack, which reaches the same client instance set above.
		webview.addJavascriptInterface(new WebViewInterfaceForJS(activity, client), "Unity");
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On down and up, the view takes focus if it lacks it, so it can take key input;
				// returning false still lets the WebView handle the touch.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocusFromTouch();
					}
					break;
				}
				
				return false;
			}
		});
		
		return webview;
	}
}
