package com.raldalix.webview;

import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the JSON that the page sends through JSCallBack to the Unity game object that opened the
 * web view.
 */
public class UnityWebViewClient extends WebViewClient {
	private String mGameObject;

	public void setGameObject(String gameObject) {
		mGameObject = gameObject;
	}

	/**
	 * Forwards the page's JSON unchanged. setGameObject must run first to name the receiver.
	 */
	public void JSCallBack(String json_str) {
		UnityPlayer.UnitySendMessage(mGameObject, "JSCallBack", json_str);
	}
}
