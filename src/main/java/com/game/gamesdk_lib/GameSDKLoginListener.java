/*
 * Login outcomes, which GameSDK reports on the UI thread with numeric error codes.
 */
package com.game.gamesdk_lib;

public interface GameSDKLoginListener extends GameSDKListener {
	void onLoginSuccess(UserInfo userinfo);

	void onLoginFail(int errcode, String errmsg);

	void onLoginCanceled();
}
