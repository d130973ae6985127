package android.support.customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the Custom Tabs support library's session (not served here). The browser gets
 * the session's binder with each tab it opens and reports navigation through it; the events reach
 * the session's callback on the main thread.
 */
public class CustomTabsSession {
    public static class CallbackBinder extends Binder {
        private final CustomTabsCallback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());

        CallbackBinder(CustomTabsCallback callback) {
            this.callback = callback;
        }

        public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onNavigationEvent(navigationEvent, extras);
                }
            });
        }
    }

    private final CallbackBinder binder;

    CustomTabsSession(CustomTabsCallback callback) {
        binder = new CallbackBinder(callback == null ? new CustomTabsCallback() : callback);
    }

    CallbackBinder getBinder() {
        return binder;
    }
}
