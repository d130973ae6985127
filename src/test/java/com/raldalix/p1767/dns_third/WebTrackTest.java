/*
 * Covers the install-tracking screen that init opens. The test installs a browser offering
 * ACTION_VIEW for http and a bindable Custom Tabs service, then drives the tab session's
 * navigation callbacks directly. Results are read from the Pref "track" flag and Firebase events.
 * Without a browser, tracking ends at once and is recorded. A finished navigation logs a WebTrack
 * event and closes the tab, after which a later WebTrack screen finishes immediately.
 */
package com.raldalix.p1767.dns_third;

import static com.raldalix.p1767.dns_third.Harness.idle;
import static com.raldalix.p1767.dns_third.Harness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;

import com.game.gamesdk_lib.GameSDK;
import com.game.gamesdk_lib.Pref;
import com.game.gamesdk_lib.WebTrack;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebTrackTest {
    private static final String BROWSER = "org.example.browser";
    private Harness game;

    @Before
    public void start() throws Exception {
        game = new Harness();
    }

    /** Installs a browser that opens http links and serves Custom Tabs, and lets it be bound. */
    private void installBrowser() {
        // Registers a browser activity matching ACTION_VIEW http links with the DEFAULT category,
        // and a service matching the Custom Tabs connection action.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Browser");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, view);
        ComponentName service = new ComponentName(BROWSER, BROWSER + ".CustomTabsService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(CustomTabsClient.ACTION_CUSTOM_TABS_CONNECTION));
        // Makes bindService to that service succeed with a plain Binder, so the Custom Tabs
        // connection can be made.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new Binder());
    }

    /** Init starts tracking; returns the tab the browser was asked to open. */
    private Intent openTab(WebTrack[] track) {
        installBrowser();
        game.initSDK();
        track[0] = next(game.main, WebTrack.class);
        // Idles so the work posted after binding runs before the started tab is read.
        idle();
        Intent tab = shadowOf(track[0]).getNextStartedActivity();
        assertEquals(BROWSER, tab.getPackage());
        return tab;
    }

    @Test
    public void withNoBrowserTrackingFinishesAtOnceAndIsRecorded() {
        GameSDK sdk = game.initSDK();
        WebTrack track = next(game.main, WebTrack.class);
        assertTrue(track.isFinishing());
        assertTrue(new Pref(game.main).getDataBoolean("track"));

        sdk.init(game.main, true, "tw");
        // Once track is true, a second init starts no activity.
        assertNull(shadowOf(game.main).getNextStartedActivity());
    }

    @Test
    public void aFinishedNavigationRecordsTheHitAndClosesTheTab() {
        WebTrack[] track = new WebTrack[1];
        Intent tab = openTab(track);
        String url = tab.getDataString();
        assertTrue(url, url.startsWith("http://127.0.0.1:18767/advertisement/cpi/installchk?device="));
        assertTrue(url, url.contains("&os=Android&osVersion="));

        // The session binder carried in the tab intent is the callback the browser would report
        // navigation through.
        CustomTabsSession.CallbackBinder browser = (CustomTabsSession.CallbackBinder) tab.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION);
        browser.onNavigationEvent(CustomTabsCallback.NAVIGATION_STARTED, null);
        browser.onNavigationEvent(CustomTabsCallback.NAVIGATION_FINISHED, null);
        idle();
        List<Object[]> events = FirebaseAnalytics.getInstance(game.main).events;
        assertEquals("WebTrack", events.get(events.size() - 1)[0]);
        // A finished navigation logs a WebTrack event to Firebase while track stays false.
        assertFalse(new Pref(game.main).getDataBoolean("track"));

        // A WebTrack screen opened after that finishes at once and sets track to true.
        WebTrack back = next(track[0], WebTrack.class);
        assertTrue(back.isFinishing());
        assertTrue(new Pref(game.main).getDataBoolean("track"));
    }

    @Test
    public void aTabHiddenBeforeLoadingEndsTracking() {
        WebTrack[] track = new WebTrack[1];
        Intent tab = openTab(track);
        CustomTabsSession.CallbackBinder browser = (CustomTabsSession.CallbackBinder) tab.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION);
        browser.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null);
        idle();
        // Hiding the tab before it finishes loading closes WebTrack and still sets track to true.
        assertTrue(track[0].isFinishing());
        assertTrue(new Pref(game.main).getDataBoolean("track"));
    }
}
