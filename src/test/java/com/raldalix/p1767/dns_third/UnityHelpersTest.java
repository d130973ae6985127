/*
 * Covers the helpers MainActivity and RaldaLixMainActivity offer Unity, each test on a freshly
 * launched MainActivity. It checks the WebView bridge and file chooser, push account and tags,
 * Firebase and Facebook analytics, and device helpers for brightness, IMEI, unzip and free
 * storage. It also covers the telephony and locale values the SDK reads, and how a portrait
 * configuration is handled. Static library fields (push tags, analytics events, chooser callback)
 * carry results between calls, so tests read them directly.
 */
package com.raldalix.p1767.dns_third;

import static com.raldalix.p1767.dns_third.Harness.idle;
import static com.raldalix.p1767.dns_third.Harness.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dataeye.telephony.TelephonyInfo;
import com.facebook.appevents.AppEventsLogger;
import com.game.gamesdk_lib.GameSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldalix.main_activity.RaldaLixMainActivity;
import com.raldalix.webview.MyWebChromeClient;
import com.raldalix.webview.WebViewFactory;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnityHelpersTest {
    /**
     * JUnit creates a fresh temporary folder per test and deletes it afterwards; it serves as the
     * unzip destination.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Harness game;

    @Before
    public void start() throws Exception {
        game = new Harness();
    }

    @Test
    public void thePagesJsonReachesTheGameObject() {
        WebView web = WebViewFactory.Create(game.main, "WebObject");
        // The bridge is registered under the JavaScript name "Unity"; JSCallBack passes the page's
        // string on to Unity unchanged.
        Object bridge = shadowOf(web).getJavascriptInterface("Unity");
        ((com.raldalix.webview.WebViewInterfaceForJS) bridge).JSCallBack("{\"event\":\"close\"}");
        assertEquals("{\"event\":\"close\"}", unity("JSCallBack"));
    }

    @Test
    public void aPickedFileReachesThePageAndACancelledPickCompletesIt() {
        WebView web = WebViewFactory.Create(game.main, "WebObject");
        MyWebChromeClient chooser = (MyWebChromeClient) shadowOf(web).getWebChromeClient();
        List<Object> received = new ArrayList<Object>();
        ValueCallback<Uri[]> page = value -> received.add(value);
        Uri picked = Uri.parse("content://media/external/images/1");

        chooser.onShowFileChooser(web, page, null);
        Intent chooserIntent = shadowOf(game.main).getNextStartedActivityForResult().intent;
        shadowOf(game.main).receiveResult(chooserIntent, Activity.RESULT_OK, new Intent().setData(picked));
        // A RESULT_OK pick reaches the page as a one-element Uri array.
        assertArrayEquals(new Uri[]{picked}, (Uri[]) received.get(0));

        chooser.onShowFileChooser(web, page, null);
        // The second chooser is started with request code 2.
        assertEquals(2, shadowOf(game.main).getNextStartedActivityForResult().requestCode);
        // The cancel is delivered against the first chooser's intent. The page callback then gets
        // null, and the static mUploadMessageArray is left null.
        shadowOf(game.main).receiveResult(chooserIntent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
        assertNull(MyWebChromeClient.mUploadMessageArray);

        // The older openFileChooser path hands back a single Uri rather than an array.
        chooser.openFileChooser(value -> received.add(value), "image/*", "");
        Intent older = shadowOf(game.main).getNextStartedActivityForResult().intent;
        shadowOf(game.main).receiveResult(older, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received.get(2));
    }

    @Test
    public void pushRegistersTheAccountAndItsTags() {
        MainActivity.XgPush("player42");
        MainActivity.XgSetTag("vip");
        MainActivity.XgSetTag("tw");
        MainActivity.XgDelTag("vip");
        // Runs any main-looper tasks queued by the push calls before XGPushManager's static
        // account and tags are read.
        idle();
        assertEquals("player42", XGPushManager.account);
        assertFalse(XGPushManager.tags.contains("vip"));
        assertTrue(XGPushManager.tags.contains("tw"));

        Intent pushed = new Intent("push.open").putExtra("msg", "hi");
        game.controller.newIntent(pushed);
        // A pushed intent arriving at the running activity replaces the intent it reports.
        assertSame(pushed, game.main.getIntent());
    }

    @Test
    public void analyticsReachFirebaseAndResumingActivatesTheApp() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(game.main);
        // getInstance returns the same object across calls, so earlier events are cleared to make
        // indexes 0 and 1 refer to these calls.
        firebase.events.clear();
        game.main.LogEvent("level_up");
        game.main.LogEventEPV("buy", "item", "gem_60");
        game.main.LogEventUserId("u-7");
        assertEquals("level_up", firebase.events.get(0)[0]);
        // Each event is stored as {name, Bundle}; LogEvent uses the event name as the bundle key
        // as well.
        assertEquals("level_up", ((Bundle) firebase.events.get(0)[1]).getString("level_up"));
        assertEquals("gem_60", ((Bundle) firebase.events.get(1)[1]).getString("value"));
        assertEquals("u-7", firebase.userId);

        int before = AppEventsLogger.activations;
        game.controller.pause().resume();
        // One pause and resume should count exactly one app activation.
        assertEquals(before + 1, AppEventsLogger.activations);
    }

    @Test
    public void deviceHelpers() throws Exception {
        RaldaLixMainActivity.setScreenBrightness(128);
        idle();
        // 128 out of 255 gives about 0.502; the tolerance absorbs float rounding.
        assertEquals(128 / 255f, RaldaLixMainActivity.getScreenBrightness(), 0.0001);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) game.main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        assertEquals("356938035643809", RaldaLixMainActivity.getIMEI());

        File dest = folder.newFolder("dest");
        RaldaLixMainActivity.UnZipFiles(zip("a.txt", "alpha", "b.txt", "beta"), dest);
        assertEquals("alpha", new String(Files.readAllBytes(new File(dest, "a.txt").toPath())));
        assertEquals("beta", new String(Files.readAllBytes(new File(dest, "b.txt").toPath())));
        RaldaLixMainActivity.UnZipFiles(zip("../escaped.txt", "evil"), dest);
        // An entry named ../escaped.txt must not be written into the destination's parent.
        assertFalse(new File(dest.getParentFile(), "escaped.txt").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        // registerStats takes total, free and available block counts (100, 20, 10); the expected
        // size is available blocks times the shadow's 4096-byte block size, 10 × 4096 = 40960.
        assertEquals(10L * 4096, RaldaLixMainActivity.GetStorageFreeSize());
    }

    /**
     * Arguments alternate entry name and content, so they must come in pairs. Contents are encoded
     * with the platform default charset.
     */
    private static ByteArrayInputStream zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes());
                out.closeEntry();
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void telephonyGivesValidIdsOperatorAndLocaleToTheSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) game.main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        shadowOf(phone).setSubscriberId("000000000000000");
        shadowOf(phone).setSimOperator("46692");
        // With READ_PHONE_STATE granted, the device id set on the shadow is the single id
        // returned.
        assertEquals(List.of("356938035643809"), TelephonyInfo.getDeviceIds(game.main));
        assertTrue(TelephonyInfo.getSubscriberIds(game.main).isEmpty());
        assertEquals("46692", TelephonyInfo.getSimOperator(game.main));

        GameSDK sdk = game.initSDK();
        assertEquals("356938035643809", sdk.imei);
        assertEquals("46692", sdk.carrierCode);

        String[][] locales = {{"zh", "TW", "zh-tw"}, {"zh", "CN", "zh-cn"}, {"zh", "HK", "hk"},
                {"pt", "BR", "pt-br"}, {"en", "US", "en"}, {"de", "DE", "de"}};
        for (String[] l : locales) {
            Configuration config = new Configuration(game.main.getResources().getConfiguration());
            config.setLocale(new Locale(l[0], l[1]));
            // Only zh-TW, zh-CN and pt-BR keep a region in the tag; zh-HK maps to "hk", and en-US
            // and de-DE fall back to the bare language.
            assertEquals(l[2], TelephonyInfo.getLocaleTag(game.main.createConfigurationContext(config)));
        }
    }

    @Test
    public void aPortraitConfigurationAsksForLandscapeAgain() {
        game.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RuntimeEnvironment.setQualifiers("port");
        Configuration portrait = new Configuration(game.main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // After this change the activity is expected to ask for landscape again.
        game.controller.configurationChange(portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.main.getRequestedOrientation());
    }
}
