package com.game.gamesdk_lib;

/**
 * What every SDK screen's listener hears: the player closed the SDK.
 */
public interface GameSDKListener {
	/**
	 * GameSDK itself never calls onClose.
	 */
	void onClose();
}
