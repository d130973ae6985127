package com.raldalix.p1767.dns_third;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.gamesdk_lib.Config;
import com.game.gamesdk_lib.GameSDK;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Plays Unity's and Android's parts around the app: the game's server, the activities, the messages. */
public class Harness {
    public final GameServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;

    /** Starts the game-server stand-in and a fresh MainActivity, as Unity launches it. */
    public Harness() throws Exception {
        server = GameServer.start(Config.getProperty("serviceroot1"));
        // Resets MainActivity's static fields to null (a null target reaches only static fields),
        // so no activity, SDK or push object from an earlier test carries into this one.
        for (String name : new String[]{"mActivity", "mSDK", "mXgpush"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Cleared so that unity() only finds messages sent during this test; the list is locked
        // here as everywhere it is read.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Unity's InitSDK, waiting for the server's init answer. */
    public GameSDK initSDK() {
        MainActivity.InitSDK();
        idle();
        return GameSDK.getInstance(main);
    }

    /** Builds the screen that an activity started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents for other screens are consumed and dropped, so a later next() never sees them.
        while (intent != null && !intent.getComponent().getClassName().equals(screen.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no " + screen.getSimpleName() + " started");
        }
        // setup() runs create, start and resume, as Android does before a screen is shown.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The newest message Unity received for a method, or null. */
    public static String unity(String method) {
        synchronized (UnityPlayer.messages) {
            // Walks from the end so the newest message for a method wins; each entry is {object,
            // method, argument}.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    return UnityPlayer.messages.get(i)[2];
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background server calls have reported what is awaited. */
    public static boolean await(BooleanSupplier done) {
        // Gives up after 10 seconds and returns false, so the caller's assert reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so that results posted to the main looper by background
            // calls get delivered.
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
