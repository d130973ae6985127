/*
 * Bind callbacks: GameSDK.upgrade calls onResult(true) on success, and onBindFail otherwise.
 */
package com.game.gamesdk_lib;

public interface GameSDKBindListener extends GameSDKListener {
	/** The account was bound. */
	void onResult(boolean result);

	void onBindFail(int errcode, String errmsg);

	void onCanceled();
}
