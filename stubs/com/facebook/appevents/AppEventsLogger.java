package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-events logger (an analytics service, not rebuilt): it counts
 * and logs each app activation it is told of.
 */
public class AppEventsLogger {
    public static int activations;

    public static void activateApp(Context context) {
        activations++;
        Log.i("AppEventsLogger", "activateApp " + context.getClass().getSimpleName());
    }
}
