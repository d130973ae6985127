package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt): one shared instance that
 * keeps each event and the user id it is given.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Each event logged, as its name and parameters, oldest first. */
    public final List<Object[]> events = new ArrayList<Object[]>();
    public String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
    }

    public void setUserId(String id) {
        userId = id;
    }
}
