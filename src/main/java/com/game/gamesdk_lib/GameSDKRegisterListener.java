/*
 * Registration outcomes from GameSDK's own sign-up and its Google or Facebook flows.
 */
package com.game.gamesdk_lib;

public interface GameSDKRegisterListener extends GameSDKListener {
	void onRegisterSuccess(LoginInfo loginInfo);

	void onRegisterFail(int errcode, String errmsg);

	void onRegisterCanceled();
}
