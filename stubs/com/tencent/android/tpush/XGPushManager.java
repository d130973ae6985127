package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Tencent push (a push service, not rebuilt): it registers this device for an account
 * with a token of its own, keeps the device's tags and the activity now in front.
 */
public class XGPushManager {
    public static String account;
    public static String token;
    public static final Set<String> tags = new LinkedHashSet<String>();
    public static Activity startedActivity;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFail(null, -1, "no account");
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        XGPushManager.account = account;
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static void onActivityStarted(Activity activity) {
        startedActivity = activity;
    }

    public static void onActivityStoped(Activity activity) {
        if (startedActivity == activity) {
            startedActivity = null;
        }
    }
}
