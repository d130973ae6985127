/*
 * Writes debug messages to logcat under the tag "TelephonyInfo".
 */
package com.dataeye.telephony;

import android.util.Log;

class DebugLog {
    static void log(String message) {
        Log.d("TelephonyInfo", message);
    }
}
