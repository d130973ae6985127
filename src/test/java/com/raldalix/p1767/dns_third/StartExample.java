package com.raldalix.p1767.dns_third;

import com.game.gamesdk_lib.GameSDK;
import com.game.gamesdk_lib.Login;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, with Robolectric as the Android host: Unity launches MainActivity and calls InitSDK,
 * then Switch; prints each message Unity receives and the SDK screen now shown.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Harness game = new Harness();
        System.out.println("Unity started " + game.main.getClass().getName());
        MainActivity.InitSDK();
        MainActivity.Switch();
        // Builds the Login screen that Switch started, so the last line reports the screen it
        // brings up.
        Harness.next(game.main, Login.class);
        // Each message is {object, method, argument}.
        for (String[] message : UnityPlayer.messages) {
            System.out.println("Unity received " + message[0] + "." + message[1] + "(\"" + message[2] + "\")");
        }
        System.out.println("SDK screen shown: " + GameSDK.getInstance(game.main).now_activity.getClass().getName());
    }
}
