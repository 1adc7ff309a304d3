package com.dorratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorratro.plane.GameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start run of the README, not a test: Robolectric creates the manifest's application, then
 * this starts the activity named by -Dactivity (MainActivity by default) and plays the game
 * script's part: each line of the -Dscript file (interface name, a space, the message) is called
 * through the engine stand-in. It prints what native sends to the script, each toast and each
 * activity started. The channel config is the file named by -Dchannel.config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int messagesShown;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        String activityName = System.getProperty("activity", "com.dorratro.sdk.MainActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class)).setup().get();
        EgretNativeAndroid engine = ((GameActivity) activity).getEgretGameEngine();
        settle();
        report(engine);
        String script = System.getProperty("script");
        if (script == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(script))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            System.out.println("> " + line);
            if (!engine.callFromScript(name, space < 0 ? "" : line.substring(space + 1))) {
                System.out.println("no interface " + name);
            }
            settle();
            report(engine);
        }
    }

    /** Runs posted tasks until the main looper has stayed idle for 300 ms (background work done). */
    private static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private void report(EgretNativeAndroid engine) {
        List<EgretNativeAndroid.ScriptMessage> messages = engine.getMessagesToScript();
        for (; messagesShown < messages.size(); messagesShown++) {
            System.out.println(messages.get(messagesShown));
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            System.out.println("activity started: " + started);
        }
    }
}
