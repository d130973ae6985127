package com.game.gamesdk_lib;

/**
 * Heard once for each GameSDK.init call, on the UI thread.
 */
public interface GameSDKInitListener {
	/** Whether the game's server answered the init call. */
	void onInit(boolean result);
}
