/*
 * Exercises the third-party sign-in buttons on the Login screen that Switch opens, under a
 * landscape configuration. Each test sets the signed-in Google account or Facebook access token,
 * clicks a button and waits for Unity's OnLoginSDK. It then checks the account stored in Pref and
 * the request sent to thirdpartregister.
 */
package com.raldalix.p1767.dns_third;

import static com.raldalix.p1767.dns_third.Harness.await;
import static com.raldalix.p1767.dns_third.Harness.click;
import static com.raldalix.p1767.dns_third.Harness.next;
import static com.raldalix.p1767.dns_third.Harness.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.game.gamesdk_lib.Login;
import com.game.gamesdk_lib.Pref;
import com.game.gamesdk_lib.R;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SignInTest {
    private Harness game;
    private Login login;

    @Before
    public void start() throws Exception {
        game = new Harness();
        game.initSDK();
        MainActivity.Switch();
        // Login is built from the intent MainActivity started for Switch, so the tests click on
        // the real screen.
        login = next(game.main, Login.class);
    }

    @After
    public void signOut() {
        // The Google account and the Facebook token are static, so both are cleared after each
        // test to keep them from carrying into the next one.
        GoogleApiClient.setSignedInAccount(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void googleSignInLogsInWithTheGoogleAccount() {
        GoogleApiClient.setSignedInAccount("g-1001");
        click(login, R.id.google);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        assertEquals("g-1001@google", new Pref(login).getData("account"));
        // A Google sign-in stores the account as id@google and registers it with usertypeid "2".
        assertEquals("2", game.server.lastRequest("/api/member/thirdpartregister").get("usertypeid"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInLogsInWithTheFacebookAccount() {
        AccessToken.setCurrentAccessToken(new AccessToken("176700000000001", "fb-2002"));
        click(login, R.id.fb);
        assertTrue(await(() -> unity("OnLoginSDK") != null));
        assertEquals("fb-2002@facebook", new Pref(login).getData("account"));
        String idcode = game.server.lastRequest("/api/member/thirdpartregister").get("idcode");
        // The first value of the access token is expected inside idcode as loginscopeid.
        assertTrue(idcode, idcode.contains("\"loginscopeid\":\"176700000000001\""));
    }

    @Test
    public void aSignInWithNoAccountIsCancelled() {
        click(login, R.id.google);
        click(login, R.id.fb);
        // With nothing signed in, neither click shows a dialog, closes Login, messages Unity or
        // stores an account; the account reads back as "".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(unity("OnLoginSDK"));
        assertEquals("", new Pref(login).getData("account"));
    }
}
