/*
 * Exercises the SDK's account screens under Robolectric against the Harness's test server. The
 * tests check what reaches Unity, what Pref keeps, which screen opens and which requests the
 * server received. Each test starts from a new Harness whose SDK is initialized with language "tw"
 * and game id "1767". storeAccount seeds the server and Pref together to stand for a returning
 * player. Server answers arrive on worker threads, so outcomes are checked with await on a
 * condition. Layout tests set orientation and display size through Config qualifiers and compare
 * the controls' RelativeLayout boxes.
 */
package com.raldalix.p1767.dns_third;

import static com.raldalix.p1767.dns_third.Harness.await;
import static com.raldalix.p1767.dns_third.Harness.click;
import static com.raldalix.p1767.dns_third.Harness.next;
import static com.raldalix.p1767.dns_third.Harness.type;
import static com.raldalix.p1767.dns_third.Harness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.game.gamesdk_lib.Again;
import com.game.gamesdk_lib.Apply;
import com.game.gamesdk_lib.GameSDK;
import com.game.gamesdk_lib.Login;
import com.game.gamesdk_lib.News;
import com.game.gamesdk_lib.Pref;
import com.game.gamesdk_lib.R;
import com.game.gamesdk_lib.Register;
import com.game.gamesdk_lib.Service;
import com.game.gamesdk_lib.WebTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Landscape by default; tests that need another shape override the qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AccountFlowsTest {
    /**
     * Prefix of every page URL the SDK is expected to load or store in these tests.
     */
    private static final String DOMAIN = "http://127.0.0.1:18767";
    private Harness game;
    private GameSDK sdk;
    private Pref pref;

    @Before
    public void start() throws Exception {
        game = new Harness();
        sdk = game.initSDK();
        pref = new Pref(game.main);
    }

    /**
     * The account exists on the server and sits in Pref with pwMode "0", as after registration.
     * Returns the server's user id as text, which OnLoginSDK ends with.
     */
    private String storeAccount(String account, String password) {
        int userID = game.server.addAccount(account, password);
        pref.setData("account", account);
        pref.setData("password", password);
        pref.setData("pwMode", "0");
        return String.valueOf(userID);
    }

    private Login loginScreen() {
        // With no account in Pref, Switch opens Login.
        MainActivity.Switch();
        return next(game.main, Login.class);
    }

    private Login loginScreen(String account, String password) {
        Login login = loginScreen();
        type(login, R.id.editID, account);
        type(login, R.id.editPassword, password);
        return login;
    }

    @Test
    public void initKeepsTheGameAndDeviceAndAsksTheServer() {
        assertEquals("tw", sdk.language);
        assertEquals("1767", sdk.gameId);
        assertEquals(Build.MODEL, sdk.device);
        assertEquals("1", pref.getData("isinit"));
        assertTrue(await(() -> game.server.lastRequest("/api/login.php") != null));
        next(game.main, WebTrack.class);
    }

    @Test
    public void switchOpensLoginOnANewInstallAndAgainWithAStoredAccount() {
        Login login = loginScreen();
        // unity gives the last message sent to Unity under that name.
        assertEquals("1", unity("OnSwitchAccount"));
        assertEquals(login, sdk.now_activity);
        // Login opens News on its own.
        next(login, News.class);

        storeAccount("returning1", "secret1");
        MainActivity.Switch();
        // After storeAccount, the same Switch opens Again and shows the stored name.
        Again again = next(game.main, Again.class);
        assertEquals("returning1", ((android.widget.TextView) again.findViewById(R.id.textID)).getText().toString());
    }

    @Test
    public void loginWithWhatWasTypedReachesUnityAndKeepsTheAccount() {
        String userID = game.server.addAccount("player01", "pass01") + "";
        Login login = loginScreen("player01", "pass01");
        click(login, R.id.login);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        // OnLoginSDK ends with ";" and the server's user id.
        assertTrue(unity("OnLoginSDK").endsWith(";" + userID));
        // isAuto is on after initSDK, so a successful login keeps the account and password.
        assertEquals("player01", pref.getData("account"));
        assertEquals("pass01", pref.getData("password"));
        // GameSDK finishes the current SDK screen after reporting success.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordFailsAndTheScreenStays() {
        game.server.addAccount("player02", "pass02");
        Login login = loginScreen("player02", "wrong");
        click(login, R.id.login);
        assertTrue(await(() -> unity("OnLoginSDKFail") != null));
        assertNull(unity("OnLoginSDK"));
        assertFalse(login.isFinishing());
        // The failure toast is the "tw" login error string, and nothing is stored.
        assertEquals(sdk.getStringResourceByName("toast_message_error_logintw"), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref.getData("account"));
    }

    @Test
    public void aServerPageInsteadOfAnAnswerFailsTheLogin() {
        game.server.addAccount("player06", "pass06");
        Login login = loginScreen("player06", "pass06");
        // The server answers with a page instead of an answer; finally restores the flag even if
        // the await fails.
        game.server.maintenance = true;
        try {
            click(login, R.id.login);
            assertTrue(await(() -> unity("OnLoginSDKFail") != null));
        } finally {
            game.server.maintenance = false;
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginOffKeepsNoAccount() {
        game.server.addAccount("player03", "pass03");
        Login login = loginScreen("player03", "pass03");
        // The remember box turns isAuto off, so the login still succeeds but Pref keeps no
        // account.
        click(login, R.id.remeber);
        assertFalse(sdk.isAuto);
        click(login, R.id.login);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        assertEquals("", pref.getData("account"));
    }

    private Register registerScreen(String account, String password, String password2) {
        Login login = loginScreen();
        click(login, R.id.register);
        Register register = next(login, Register.class);
        // Register opens a Service page itself; next checks for it before the fields are typed.
        next(register, Service.class);
        type(register, R.id.editID, account);
        type(register, R.id.editPassword, password);
        type(register, R.id.editPassword2, password2);
        type(register, R.id.editEmail, "a@b.tw");
        return register;
    }

    @Test
    public void registerKeepsTheAccountAndLogsIn() {
        Register register = registerScreen("newplayer", "newpass1", "newpass1");
        click(register, R.id.imagePlay);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        assertTrue(game.server.hasAccount("newplayer"));
        assertEquals("newplayer", pref.getData("account"));
        // The typed email reaches the server's register request.
        assertEquals("a@b.tw", game.server.lastRequest("/api/member/register").get("email"));
        // The automatic login after registering closes the Register screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void registeringATakenAccountFails() {
        game.server.addAccount("takenname", "whatever1");
        Register register = registerScreen("takenname", "newpass1", "newpass1");
        click(register, R.id.imagePlay);
        String message = sdk.getStringResourceByName("toast_message_error_registertw");
        // The failure shows only as a toast; no login follows and the screen stays.
        assertTrue(await(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(unity("OnLoginSDK"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerChecksWhatWasTyped() {
        // Each row holds the account, password, repeated password and expected message resource.
        // The rows cover an empty account, a short account, passwords that differ, a short
        // password, a non-ASCII account and an account with a symbol.
        String[][] cases = {
                {"", "abcdef", "abcdef", "dialog_message_text_no_informationtw"},
                {"abc", "abcdef", "abcdef", "dialog_message_text_error_length_accenttw"},
                {"abcdefg", "abcdef", "abcdeg", "dialog_message_text_error_passwordtw"},
                {"abcdefg", "abc", "abc", "dialog_message_text_error_length_passwordtw"},
                {"帳號abcdef", "abcdef", "abcdef", "dialog_message_text_error_language_accenttw"},
                {"abc!defg", "abcdef", "abcdef", "dialog_message_text_error_abnormal_accenttw"},
        };
        // Taken before the loop, so the final assertSame proves that no invalid row sent a
        // register request.
        Map<String, String> lastRegister = game.server.lastRequest("/api/member/register");
        for (String[] c : cases) {
            Register register = registerScreen(c[0], c[1], c[2]);
            click(register, R.id.imagePlay);
            // c[3] as the assertion message names the failing row's resource.
            assertEquals(c[3], sdk.getStringResourceByName(c[3]),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertSame(lastRegister, game.server.lastRequest("/api/member/register"));
    }

    @Test
    public void againPlaysWithTheStoredAccountAndOpensTheOtherScreens() {
        String userID = storeAccount("guest1@fast", "fastpw");
        MainActivity.Switch();
        Again again = next(game.main, Again.class);
        click(again, R.id.news);
        next(again, News.class);
        click(again, R.id.service);
        // The service button opens a Service page and leaves the privacy URL in Pref.
        assertTrue(next(game.main, Service.class) != null);
        assertEquals(DOMAIN + "/service/privacy", pref.getData("url"));
        click(again, R.id.lock);
        next(again, Apply.class);
        click(again, R.id.change);
        next(again, Login.class);
        // play logs in with the stored account, so OnLoginSDK ends with its user id.
        click(again, R.id.play);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        assertTrue(unity("OnLoginSDK").endsWith(";" + userID));
    }

    private Apply applyScreen(String account, String password, String password2) {
        // Apply is built directly, so it binds whatever account storeAccount left in Pref.
        Apply apply = build(Apply.class);
        type(apply, R.id.editID, account);
        type(apply, R.id.editPassword, password);
        type(apply, R.id.editPassword2, password2);
        type(apply, R.id.editEmail, "bound@b.tw");
        return apply;
    }

    private static <T extends Activity> T build(Class<T> screen) {
        // setup creates, starts and resumes the activity.
        return org.robolectric.Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void bindRenamesTheStoredAccount() {
        storeAccount("guest2@fast", "fastpw2");
        Apply apply = applyScreen("boundname", "boundpw", "boundpw");
        click(apply, R.id.imageApply);
        // The stored account changes only when the server's answer arrives, so it is awaited.
        assertTrue(await(() -> "boundname".equals(pref.getData("account"))));
        assertEquals("boundpw", pref.getData("password"));
        assertTrue(game.server.hasAccount("boundname"));
        // Binding renames the account on the server, so the old name is gone.
        assertFalse(game.server.hasAccount("guest2@fast"));
    }

    @Test
    public void bindToATakenNameIsRefused() {
        storeAccount("guest3@fast", "fastpw3");
        game.server.addAccount("someoneelse", "pw");
        Apply apply = applyScreen("someoneelse", "boundpw", "boundpw");
        click(apply, R.id.imageApply);
        String message = sdk.getStringResourceByName("toast_message_error_bindtw");
        assertTrue(await(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // A refused bind leaves Pref's account unchanged.
        assertEquals("guest3@fast", pref.getData("account"));
    }

    @Test
    public void applyServiceShowsTheServicePage() {
        storeAccount("guest4@fast", "fastpw4");
        Apply apply = build(Apply.class);
        click(apply, R.id.imageService);
        Service service = next(apply, Service.class);
        WebView web = service.findViewById(R.id.webView1);
        // Apply's service button loads the general service page, not the privacy page.
        assertEquals(DOMAIN + "/service/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsShowsTheAnnouncementAndCloses() {
        News news = build(News.class);
        WebView web = news.findViewById(R.id.webView1);
        // The announcement URL carries game id 1767 and sub id 1.
        assertEquals(DOMAIN + "/news/announcement?gameID=1767&gameSubID=1", shadowOf(web).getLastLoadedUrl());
        click(news, R.id.info);
        assertTrue(news.isFinishing());
    }

    @Test
    public void privacyPageNeedsTheAgreeBoxToClose() {
        Login login = loginScreen();
        click(login, R.id.service);
        Service service = next(game.main, Service.class);
        CheckBox agree = service.findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals(DOMAIN + "/service/privacy", shadowOf((WebView) service.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Unchecked, close keeps the page open and shows the agree toast; checked, close finishes
        // it.
        agree.setChecked(false);
        click(service, R.id.close);
        assertFalse(service.isFinishing());
        assertEquals(sdk.getStringResourceByName("toast_message_agreetw"), ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);
        click(service, R.id.close);
        assertTrue(service.isFinishing());

        click(login, R.id.forget);
        Service forget = next(game.main, Service.class);
        assertEquals(DOMAIN + "/member/forgetpassword", shadowOf((WebView) forget.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The forgotten-password page hides the agree box but keeps its space.
        assertEquals(View.INVISIBLE, forget.findViewById(R.id.checkBox1).getVisibility());
    }

    @Test
    public void servicePagesGetLocationOnlyForTheGamesOwnSite() {
        Login login = loginScreen();
        click(login, R.id.service);
        Service service = next(game.main, Service.class);
        WebChromeClient chrome = shadowOf((WebView) service.findViewById(R.id.webView1)).getWebChromeClient();
        Map<String, Boolean> granted = new HashMap<String, Boolean>();
        // Records each origin's allow flag as the chrome client answers the prompt.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.put(origin, allow);
        chrome.onGeolocationPermissionsShowPrompt(DOMAIN + "/", callback);
        chrome.onGeolocationPermissionsShowPrompt("http://elsewhere.example/", callback);
        // Only the game's own origin is allowed; any other origin is refused.
        assertEquals(Map.of(DOMAIN + "/", true, "http://elsewhere.example/", false), granted);
    }

    private static Rect box(Activity screen, int id) {
        // Position comes from the margins and size from width and height. The box is correct only
        // when these are pixel values, not MATCH_PARENT or WRAP_CONTENT.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) screen.findViewById(id).getLayoutParams();
        return new Rect(p.leftMargin, p.topMargin, p.leftMargin + p.width, p.topMargin + p.height);
    }

    private static void assertApart(Activity screen, int... ids) {
        // Checks every pair once: five ids give ten checks, and a failure names both views.
        for (int i = 0; i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                assertFalse(screen.getResources().getResourceEntryName(ids[i]) + " covers " + screen.getResources()
                        .getResourceEntryName(ids[j]), Rect.intersects(box(screen, ids[i]), box(screen, ids[j])));
            }
        }
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitScreensFillTheDisplayAndKeepTheirControlsApart() {
        storeAccount("123@facebook", "fbpw");
        DisplayMetrics dm = game.main.getResources().getDisplayMetrics();
        Login login = build(Login.class);
        Again again = build(Again.class);
        Register register = build(Register.class);
        Apply apply = build(Apply.class);
        for (Activity screen : List.of(login, again, register, apply)) {
            Rect frame = box(screen, R.id.layout1);
            // Width and height may each be one pixel short of the display.
            assertTrue(screen.getClass().getSimpleName(), frame.width() >= dm.widthPixels - 1 && frame.height() >= dm.heightPixels - 1);
        }
        assertApart(login, R.id.remeber, R.id.forget, R.id.service, R.id.google, R.id.fb);
        assertApart(register, R.id.editID, R.id.editPassword, R.id.editPassword2, R.id.editEmail);
        assertApart(apply, R.id.editID, R.id.editPassword, R.id.editPassword2, R.id.editEmail);
        // On Again, the news button must sit inside the frame as well as apart from the other
        // buttons.
        assertTrue(box(again, R.id.layout1).contains(box(again, R.id.news)));
        assertApart(again, R.id.change, R.id.play, R.id.news, R.id.lock);
    }

    @Test
    @Config(qualifiers = "port")
    public void bindWorksInPortrait() {
        storeAccount("123@facebook", "fbpw6");
        // The lock button that leads to Apply is visible for this stored account in portrait.
        assertEquals(View.VISIBLE, build(Again.class).findViewById(R.id.lock).getVisibility());
        Apply apply = applyScreen("portraitname", "boundpw", "boundpw");
        click(apply, R.id.imageApply);
        assertTrue(await(() -> "portraitname".equals(pref.getData("account"))));
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land")
    public void wideLandscapeScreensStayOnTheDisplay() {
        int height = game.main.getResources().getDisplayMetrics().heightPixels;
        for (Class<? extends Activity> type : List.of(Login.class, Again.class, Register.class, Apply.class)) {
            // On a wide, short display, each screen's frame must end within the display height.
            assertTrue(type.getSimpleName(), box(build(type), R.id.layout1).bottom <= height);
        }
        // News is checked by its web view rather than a frame.
        assertTrue(box(build(News.class), R.id.webView1).bottom <= height);
    }

    @Test
    public void setServerIdAndActionReportReachTheServer() {
        storeAccount("player05", "pass05");
        // SetServerID sends a daily log with the stored account, the new server id, the device
        // model and the app's package name.
        MainActivity.SetServerID("s9");
        assertTrue(await(() -> game.server.lastRequest("/api/member/dailylog") != null));
        Map<String, String> daily = game.server.lastRequest("/api/member/dailylog");
        assertEquals("player05", daily.get("loginAccount"));
        assertEquals("s9", daily.get("gameServerId"));
        assertEquals(Build.MODEL, daily.get("model"));
        assertEquals("com.raldalix.p1767.dns_third", daily.get("packageName"));

        // ActionReport sends the game id and reuses the server id set above.
        MainActivity.ActionReport("tutorial_done");
        assertTrue(await(() -> game.server.lastRequest("/api/action/actionReport") != null));
        Map<String, String> action = game.server.lastRequest("/api/action/actionReport");
        assertEquals("player05", action.get("loginAccount"));
        assertEquals("1767", action.get("gameId"));
        assertEquals("s9", action.get("gameServerId"));
        assertEquals("tutorial_done", action.get("actionId"));
    }
}
