/*
 * Object exposed to page JavaScript by WebViewFactory; JSCallBack passes the page's string
 * unchanged to the UnityWebViewClient given at construction, and showToast shows a long toast.
 */
package com.raldalix.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebViewInterfaceForJS {
	private Context mContext;

	private UnityWebViewClient mWebViewClient;
	
	public WebViewInterfaceForJS(Context context, UnityWebViewClient unity_web_view_client) {
		mContext = context;
		mWebViewClient = unity_web_view_client;
	}
	
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	}

	@JavascriptInterface
	public void JSCallBack(String json_str) {
		mWebViewClient.JSCallBack(json_str);
	}
}
