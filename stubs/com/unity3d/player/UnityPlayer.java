package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (Unity itself is not rebuilt): it holds the activity the
 * game runs in and keeps and logs each message the Java side sends to a game object.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message received, as {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        Log.i("Unity", gameObject + "." + method + "(\"" + message + "\")");
    }
}
