/*
 * Drives purchases and the pay page through MainActivity's static calls, checking both the
 * requests the local game server recorded and the messages Unity received. Each test starts from
 * an initialised SDK, with a freshly registered account stored in Pref and server id s1.
 * Harness.await keeps idling the main looper until background server calls have produced what a
 * test checks.
 */
package com.raldalix.p1767.dns_third;

import static com.raldalix.p1767.dns_third.Harness.await;
import static com.raldalix.p1767.dns_third.Harness.idle;
import static com.raldalix.p1767.dns_third.Harness.next;
import static com.raldalix.p1767.dns_third.Harness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.game.gamesdk_lib.Pref;
import com.game.gamesdk_lib.R;
import com.game.gamesdk_lib.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostRecordingWebView.class)
public class PaymentTest {
    /** Records what a page is posted with, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static, so every WebView instance and every test writes to the same list; a test that
         * counts posts must clear it first.
         */
        static final List<String[]> posts = new ArrayList<String[]>();

        @Implementation
        public void postUrl(String url, byte[] postData) {
            // The body is turned into text with the platform default charset, so assertions
            // compare it as a plain query string.
            posts.add(new String[]{url, new String(postData)});
        }
    }

    private Harness game;
    private String userID;

    @Before
    public void start() throws Exception {
        // Each test gets a new Harness, which resets MainActivity's static fields and Unity's
        // message list before launching the activity.
        game = new Harness();
        game.initSDK();
        Pref pref = new Pref(game.main);
        // The nanoTime suffix gives each test its own account name, so a registration on the
        // server never collides with an earlier run.
        String account = "buyer" + System.nanoTime();
        userID = String.valueOf(game.server.addAccount(account, "buypw"));
        pref.setData("account", account);
        pref.setData("password", "buypw");
        pref.setData("pwMode", "0");
        // The id set here comes back later as serverID in the order request and as serverId in the
        // pay page post.
        MainActivity.SetServerID("s1");
    }

    /** The order was answered and its progress closed: billing has had its turn once idled. */
    private void awaitOrder(Map<String, String> before) {
        // lastRequest returning a different object from the one captured before Pay marks a new
        // order request; the progress dialog must also be gone.
        assertTrue(await(() -> game.server.lastRequest("/api/google/ingame_request") != before
                && !ShadowDialog.getLatestDialog().isShowing()));
        // One more idle runs whatever main-looper work was posted after the dialog closed, before
        // the test checks the result.
        idle();
    }

    @Test
    public void anUnpaidPurchaseIsCancelled() {
        Map<String, String> before = game.server.lastRequest("/api/google/ingame_request");
        Map<String, String> reportBefore = game.server.lastRequest("/api/google/ingame_after_pay");
        MainActivity.Pay("gem_60");
        awaitOrder(before);
        assertEquals("gem_60", game.server.lastRequest("/api/google/ingame_request").get("googleProductID"));
        // With no purchase queued on BillingClient, no after-pay report may reach the server, and
        // Unity gets neither a success nor a failure message.
        assertEquals(reportBefore, game.server.lastRequest("/api/google/ingame_after_pay"));
        assertNull(unity("BuyIAPIOSp1767Success"));
        assertNull(unity("BuyIAPFail"));
    }

    @Test
    public void aCompletedPurchaseReachesUnity() {
        BillingClient.completeNextPurchase(new Purchase("GPA.1234-5678", "token-1", "{\"productId\":\"gem_60\"}", "sig", 1700000000000L));
        MainActivity.Pay("gem_60");
        assertTrue(await(() -> unity("BuyIAPIOSp1767Success") != null));
        // The success message is split on semicolons: [0] user id, [2] product, [3] purchase order
        // id, [4] purchase time in ms and [5] the order id also sent to purchase_log.
        String[] fields = unity("BuyIAPIOSp1767Success").split(";");
        assertEquals(userID, fields[0]);
        assertEquals("gem_60", fields[2]);
        assertEquals("GPA.1234-5678", fields[3]);
        assertEquals("1700000000000", fields[4]);
        Map<String, String> order = game.server.lastRequest("/api/google/ingame_request");
        Map<String, String> log = game.server.lastRequest("/api/google/purchase_log");
        assertEquals("token-1", log.get("googleToken"));
        assertEquals(fields[5], log.get("orderID"));
        assertEquals("s1", order.get("serverID"));
    }

    @Test
    public void anOrderTheServerRefusesFails() {
        // A wrong stored password makes the order request fail, and Unity is then expected to get
        // BuyIAPFail with "0".
        new Pref(game.main).setData("password", "not-the-password");
        MainActivity.Pay("gem_60");
        assertTrue(await(() -> "0".equals(unity("BuyIAPFail"))));
        assertNull(unity("BuyIAPIOSp1767Success"));
    }

    @Test
    public void thePayPageIsPostedOnceWithTheStoredAccount() {
        PostRecordingWebView.posts.clear();
        MainActivity.ShowPayWeb();
        // Building the Service screen from the started intent is what posts the page, so exactly
        // one post is recorded.
        Service pay = next(game.main, Service.class);
        assertEquals(1, PostRecordingWebView.posts.size());
        String[] post = PostRecordingWebView.posts.get(0);
        assertEquals("http://127.0.0.1:18767/pay/index", post[0]);
        String account = new Pref(game.main).getData("account");
        assertEquals("loginAccount=" + account + "&password=buypw&pwMode=0&gameId=1767&serverId=s1", post[1]);
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.checkBox1).getVisibility());

        new Pref(game.main).setData("password", "a&b=c+d%");
        MainActivity.ShowPayWeb();
        next(game.main, Service.class);
        // Reserved characters are percent-encoded in the body: & becomes %26, = %3D, + %2B and %
        // %25. The list was not cleared in between, so this post is at index 1.
        assertTrue(PostRecordingWebView.posts.get(1)[1].contains("&password=a%26b%3Dc%2Bd%25&pwMode=0&"));
    }
}
