package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the Custom Tabs sample's helper (not served here): finds an installed browser
 * that serves Custom Tabs.
 */
public class CustomTabsHelper {
    /**
     * The package of a browser that handles http VIEW intents and serves the Custom Tabs service,
     * the default browser first; null when there is none.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<String> candidates = new ArrayList<String>();
        ResolveInfo defaultHandler = pm.resolveActivity(view, 0);
        if (defaultHandler != null && defaultHandler.activityInfo != null) {
            candidates.add(defaultHandler.activityInfo.packageName);
        }
        for (ResolveInfo info : pm.queryIntentActivities(view, 0)) {
            candidates.add(info.activityInfo.packageName);
        }
        // First match wins, uncached; the sample helper caches and prefers listed browser
        // packages.
        for (String packageName : candidates) {
            Intent service = new Intent(CustomTabsClient.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(service, 0) != null) {
                return packageName;
            }
        }
        return null;
    }
}
