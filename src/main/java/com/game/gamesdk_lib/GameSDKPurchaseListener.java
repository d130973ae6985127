/*
 * Purchase outcomes: a failed order or report, a billing cancel, or the finished report's JSON.
 */
package com.game.gamesdk_lib;

import org.json.JSONObject;

public interface GameSDKPurchaseListener {
	void onTransactionFinished(JSONObject json);

	void onTransactionError(int errcode, String errmsg);

	void onPurchaseCanceled();
}
