/*
 * Shows the game's news announcement page in a full-screen WebView, framed by a background image
 * and a close button. onCreate first gets the shared GameSDK and binds the three views. It then
 * places each view by scaling positions from a 1920x1080 design, and finally loads a URL built
 * from the SDK's per-language domain plus gameId and gameSubId. Links open inside the same
 * WebView. Geolocation is granted only to pages from the configured news domain, and tapping the
 * close button finishes the activity.
 */
package com.game.gamesdk_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class News extends Activity implements View.OnClickListener {
	WebView webView1 = null;
	ImageView back = null;
	ImageView close = null;
	GameSDK sdk;
	/**
	 * Set by resolutionChange and multiplied into every width, height and margin there.
	 */
	double xradio, yradio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);

		// Order matters: resolutionChange and webviewSetting read sdk and the bound views, so init
		// and initView must run first.
		init();
		initView();
		resolutionChange();
		webviewSetting();
	}

	private void init() {
		sdk = GameSDK.getInstance(this);
	}

	private void initView() {
		webView1 = findViewById(R.id.webView1);
		back = findViewById(R.id.back);
		close = findViewById(R.id.info);
	}

	private void resolutionChange() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int density = dm.densityDpi;
		// Scale factors relative to a 1920x1080 layout, height derived from width at 16:9
		xradio = screenWidth / 1920.0;
		// Height scale follows width, capped at the screen height, so the 1920x1080 layout keeps
		// its 16:9 shape where it fits; a 1280-wide screen gives xradio = yradio = 0.6667.
		yradio = Math.min(screenWidth / 16.0 * 9.0, screenHeight) / 1080.0;

		RelativeLayout.LayoutParams para2;
		// The cast throws ClassCastException unless the WebView's parent is a RelativeLayout; the
		// same holds for back and close below.
		para2 = (RelativeLayout.LayoutParams) webView1.getLayoutParams();
		// On a 960x540 screen both ratios are 0.5, so the WebView becomes 574x361 at left 193, top
		// 101, since int casts truncate 574.5.
		para2.width = (int) (1149.0 * xradio);
		para2.height = (int) (722.0 * yradio);
		para2.leftMargin = (int) (386.0 * xradio);
		para2.topMargin = (int) (202.0 * yradio);
		webView1.setLayoutParams(para2);

		RelativeLayout.LayoutParams para21;
		para21 = (RelativeLayout.LayoutParams) back.getLayoutParams();
		para21.width = (int) (1239.0 * xradio);
		para21.height = (int) (872.0 * yradio);
		para21.leftMargin = (int) (351.0 * xradio);
		para21.topMargin = (int) (100.0 * yradio);
		// The image name is "news" plus the language, so each supported language needs its own
		// mipmap resource.
		back.setImageResource(sdk.getMipmapResourceByName("news" + sdk.language));
		back.setLayoutParams(para21);

		RelativeLayout.LayoutParams para22;
		para22 = (RelativeLayout.LayoutParams) close.getLayoutParams();
		para22.width = (int) (105.0 * xradio);
		para22.height = (int) (103.0 * yradio);
		para22.leftMargin = (int) (1469.0 * xradio);
		para22.topMargin = (int) (100.0 * yradio);
		close.setImageResource(sdk.getMipmapResourceByName("close"));
		close.setLayoutParams(para22);
		close.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webviewSetting() {
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setGeolocationEnabled(true);

		webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setDomStorageEnabled(true);
		String UA = webView1.getSettings().getUserAgentString();

		webView1.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView vView, int vProgress) {
			}

			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The final false means the grant or refusal is not retained, so the prompt is
				// decided again on each request.
				callback.invoke(origin, isNewsOrigin(sdk, origin), false);
			}
		});

		String newsURL = sdk.getStringResourceByName("domain" + sdk.language) + "/news/announcement?gameID=" + sdk.gameId
				+ "&gameSubID=" + sdk.gameSubId;
		webView1.loadUrl(newsURL);
		// Returning true after loading the URL in this view keeps every followed link inside this
		// WebView rather than handing it to another app.
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("My Webview", url);

				view.loadUrl(url);
				return true;
			}
		});
		webView1.setOnClickListener(this);
	}

	static boolean isNewsOrigin(GameSDK sdk, String origin) {
		if (origin == null) {
			return false;
		}
		Uri base = Uri.parse(sdk.getStringResourceByName("domain" + sdk.language));
		Uri requested = Uri.parse(origin);
		return base.getScheme() != null && base.getHost() != null
				&& base.getScheme().equalsIgnoreCase(requested.getScheme())
				&& base.getHost().equalsIgnoreCase(requested.getHost())
				&& base.getPort() == requested.getPort();
	}

	@Override
	public void onClick(View v) {
		// Only the close button acts; clicks on the WebView also reach here and are ignored.
		if (v == close) {
			finish();
		}
	}
}
