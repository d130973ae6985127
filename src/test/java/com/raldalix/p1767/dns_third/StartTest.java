/*
 * Checks that launching MainActivity through the Harness makes it the activity
 * UnityPlayer.currentActivity holds.
 */
package com.raldalix.p1767.dns_third;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityStartsAsUnitysCurrentActivity() throws Exception {
        Harness game = new Harness();
        assertSame(game.main, UnityPlayer.currentActivity);
    }
}
