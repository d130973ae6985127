package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;

/**
 * Stand-in for Facebook login (a sign-in service, not rebuilt): a login hands back the current
 * access token, or is cancelled while there is none.
 */
public class LoginManager {
    public interface Callback {
        void onSuccess(AccessToken token);

        void onCancel();
    }

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }
}
