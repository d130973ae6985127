package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google sign-in through Play services (a sign-in service, not rebuilt). It has no
 * Google account until the caller's own code gives it one with {@link #setSignedInAccount}; a
 * connection then reports that account's id, and without one it fails as a cancelled sign-in.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(String accountId);

        void onConnectionFailed();
    }

    private static String signedInAccountId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectionCallbacks callbacks;
    private boolean connecting;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The Google account on this device; null signs it out. */
    public static void setSignedInAccount(String accountId) {
        signedInAccountId = accountId;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            public void run() {
                connecting = false;
                String accountId = signedInAccountId;
                if (accountId == null) {
                    callbacks.onConnectionFailed();
                } else {
                    callbacks.onConnected(accountId);
                }
            }
        });
    }
}
