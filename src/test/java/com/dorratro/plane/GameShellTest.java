/*
 * Drives GameActivity under Robolectric, rebuilt through setup() before every test, and checks
 * what the game engine receives and sends. Messages go in through script(), replies are read back
 * by name with lastTo(), and side effects are checked on the activity's shadows, its view tree,
 * its files directory and a local Loopback HTTP server. The download tests share download() and
 * progress(). Both read the engine's outgoing message list, so download() clears that list first
 * and then polls until the completion message appears. The last test drives TipsDialog's two
 * buttons directly against the activity.
 */
package com.dorratro.plane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dorratro.GlobalConstants;
import com.dorratro.Loopback;
import com.dorratro.ShellTest;
import com.dorratro.sdk.GetPhoneSDK;
import com.dorratro.tools.JSCallNative;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** GameActivity as the manifest starts it, and the script's calls that EgretTools registers. */
public class GameShellTest extends ShellTest {
    /**
     * Kept so tests can step the lifecycle, such as pause and resume, after setup() has already
     * run the activity to its resumed state.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The engine the activity created during setup. Every script call and message check in
        // this class goes through this one instance.
        engine = activity.getEgretGameEngine();
    }

    @Test
    public void startConfiguresAndShowsTheEngine() {
        // The preload path is the files directory plus plane/, with a trailing slash. Downloaded
        // code lands below it under the game URL's host and path, as plane/game.com/game in the
        // unzip test.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/plane/", engine.config.preloadPath);
        assertEquals("http://game.com/game/index.html", engine.getGameUrl());
        // The engine's root frame sits inside a wrapper layout that is the child of
        // android.R.id.content. The link test adds in-game pages to that same wrapper.
        assertSame(activity.findViewById(android.R.id.content), engine.getRootFrameLayout().getParent().getParent());
        // Setup leaves the activity and the engine in these global statics.
        assertSame(activity, GlobalConstants.sGameActivity);
        assertSame(engine, GlobalConstants.EgretEngine);
        // Pausing and resuming the activity is forwarded to the engine's paused flag.
        controller.pause();
        assertTrue(engine.isPaused());
        controller.resume();
        assertFalse(engine.isPaused());
    }

    @Test
    public void testInterfacesEchoAndLog() {
        // sendToNative is answered under a different name, sendToJS, with a prefix added. CallTest
        // answers under its own name.
        script(engine, "sendToNative", "hi");
        assertEquals("Get message: hi", lastTo(engine, "sendToJS"));
        script(engine, "CallTest", "x");
        assertEquals("CallTest: x", lastTo(engine, "CallTest"));
        // @onState and @onError send no reply. They can only be checked in the log under the
        // GameActivity tag.
        script(engine, "@onState", "running");
        script(engine, "@onError", "boom");
        assertTrue(logged("GameActivity").containsAll(List.of("Get @onState: running", "Get @onError: boom")));
    }

    @Test
    public void backKeyGoesToTheGame() throws Exception {
        // Back returns true and sends an AppEvent whose JSON action is EVENT_BACK. Any other key
        // returns false and sends nothing, so exactly one message is queued after both presses.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("EVENT_BACK", new JSONObject(lastTo(engine, "AppEvent")).getString("action"));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, engine.getMessagesToScript().size());
    }

    @Test
    public void appDataNetworkClipboardAndPhoneToken() throws Exception {
        // GET_APP_DATA answers under ON_GET_APP_VERSION with the package's version code and name,
        // which are 1 and 1.0 here.
        script(engine, "GET_APP_DATA", "");
        JSONObject app = new JSONObject(lastTo(engine, "ON_GET_APP_VERSION"));
        assertEquals(1, app.getInt("appVersionCode"));
        assertEquals("1.0", app.getString("appVersionName"));

        // The state is the string 1 while an active network exists. Clearing the shadow's active
        // network info makes the next query answer 0.
        script(engine, "GET_NETWORK_STATE", "");
        assertEquals("1", lastTo(engine, "GET_NETWORK_STATE"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        script(engine, "GET_NETWORK_STATE", "");
        assertEquals("0", lastTo(engine, "GET_NETWORK_STATE"));

        script(engine, "COPY_MSG", "invite-77");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The reply is whatever token the phone SDK singleton holds at the moment of the call.
        GetPhoneSDK.getInstance().token = "tk-5";
        script(engine, "CHECK_PHONE_TOKEN", "");
        assertEquals("tk-5", lastTo(engine, "CHECK_PHONE_TOKEN"));
    }

    @Test
    public void openLinkInBrowserOrInGameWebView() {
        // useSystemBrowser 1 starts an ACTION_VIEW intent for the URL instead of adding a view.
        script(engine, "OPEN_LINK", "{\"url\":\"https://example.com/a\",\"useSystemBrowser\":1,\"showCloseBtn\":0}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());

        // In-game pages are added as the last child of the wrapper that holds the engine's root
        // frame, so they sit above the game.
        ViewGroup layout = (ViewGroup) engine.getRootFrameLayout().getParent();
        script(engine, "OPEN_LINK", "{\"url\":\"https://example.com/b\",\"useSystemBrowser\":0,\"showCloseBtn\":1}");
        ViewGroup page = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        // The page holds the WebView first and, because showCloseBtn is 1, the close button
        // second, labelled 关闭.
        WebView webView = (WebView) page.getChildAt(0);
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
        assertEquals("关闭", ((Button) page.getChildAt(1)).getText().toString());
        ((JSCallNative) shadowOf(webView).getJavascriptInterface(JSCallNative.JSCALL_CLASS)).onExit();
        // onExit, reached through the bridge the page registers under JSCALL_CLASS, removes the
        // page only once the posted work runs. That is why idle() comes before checking that the
        // page has no parent.
        idle();
        assertNull(page.getParent());

        script(engine, "OPEN_LINK", "{\"url\":\"https://example.com/c\",\"useSystemBrowser\":0,\"showCloseBtn\":0}");
        // With showCloseBtn 0 the page holds only the WebView.
        assertEquals(1, ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildCount());
        // Input that is not JSON opens nothing, so no browser intent is queued.
        script(engine, "OPEN_LINK", "not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds an in-memory archive from alternating name and text pairs, so the array length must
     * be even. A name ending in / with empty text makes a directory entry, and text is encoded
     * with the platform charset.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes());
            }
        }
        return bytes.toByteArray();
    }

    /** Forgets earlier messages, sends DOWNLOAD_GAME_CODE, then waits for the task to report completion. */
    private JSONObject download(String url) throws Exception {
        // Without the clear, lastTo could find a completion left by an earlier download in the
        // same test, and progress() would mix both runs.
        engine.getMessagesToScript().clear();
        script(engine, "DOWNLOAD_GAME_CODE", new JSONObject().put("url", url).toString());
        // Polls at most 500 times at 10 ms, about five seconds, and runs the main looper each
        // round so posted messages reach the queue.
        for (int i = 0; i < 500 && lastTo(engine, "ON_PROGRESS_COMPLETE") == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return new JSONObject(lastTo(engine, "ON_PROGRESS_COMPLETE"));
    }

    /** The curValue of each ON_PROGRESS_UPDATE, in the order sent. */
    private List<Integer> progress() throws Exception {
        List<Integer> values = new ArrayList<>();
        for (EgretNativeAndroid.ScriptMessage m : engine.getMessagesToScript()) {
            if (m.name.equals("ON_PROGRESS_UPDATE")) {
                // curValue is read as an int from each progress message's JSON.
                values.add(new JSONObject(m.message).getInt("curValue"));
            }
        }
        return values;
    }

    @Test
    public void downloadedGameCodeIsUnzippedIntoTheGameFolder() throws Exception {
        // Files land under plane/ plus the URL's host and directory, game.com/game, which matches
        // the game URL checked in the first test.
        File gameDir = new File(activity.getFilesDir(), "plane/game.com/game");
        // The entries are a top-level file, a nested path whose folders are not listed, an
        // explicit empty lib/ directory entry, and a file inside that directory.
        try (Loopback server = new Loopback(200, zip("index.js", "main()", "res/img/a.txt", "pixels", "lib/", "", "lib/b.js", "b()"))) {
            assertEquals(0, download(server.url("/code.zip")).getInt("errorCode"));
        }
        assertEquals("main()", new String(Files.readAllBytes(new File(gameDir, "index.js").toPath())));
        assertEquals("pixels", new String(Files.readAllBytes(new File(gameDir, "res/img/a.txt").toPath())));
        assertEquals("b()", new String(Files.readAllBytes(new File(gameDir, "lib/b.js").toPath())));
        // No game.zip is left in the game folder once unzipping is done.
        assertFalse(new File(gameDir, "game.zip").exists());
        // Progress values must strictly rise and end at 50 or more, so even a tiny archive reports
        // past the halfway mark.
        int last = 0;
        for (int value : progress()) {
            assertTrue(value > last);
            last = value;
        }
        assertTrue(last >= 50);
    }

    @Test
    public void archiveOverTwentyOneMegabytesReportsEveryPercent() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Without compression the archive exceeds 24 << 20 = 25,165,824 bytes. The expected
            // list is exactly 1 through 99, each percent once and in order, with no 0 and no 100.
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("big.bin"));
            zip.write(new byte[24 << 20]);
        }
        try (Loopback server = new Loopback(200, bytes.toByteArray())) {
            assertEquals(0, download(server.url("/big.zip")).getInt("errorCode"));
        }
        assertEquals(IntStream.rangeClosed(1, 99).boxed().collect(Collectors.toList()), progress());
    }

    @Test
    public void failedDownloadOrUnzipReportsItsErrorCode() throws Exception {
        // Error code 1 is a failed download, here an HTTP 404. Code 2 is an archive that cannot be
        // unzipped, which includes an entry whose name climbs out of the target folder.
        try (Loopback server = new Loopback(404, new byte[0])) {
            assertEquals(1, download(server.url("/missing.zip")).getInt("errorCode"));
        }
        try (Loopback server = new Loopback(200, "not a zip".getBytes())) {
            assertEquals(2, download(server.url("/broken.zip")).getInt("errorCode"));
        }
        try (Loopback server = new Loopback(200, zip("index.js", "main()", "../evil.txt", "x"))) {
            assertEquals(2, download(server.url("/evil.zip")).getInt("errorCode"));
        }
        // plane/game.com/game plus ../evil.txt resolves to plane/game.com/evil.txt, one level
        // above the game folder, and nothing may be written there.
        assertFalse(new File(activity.getFilesDir(), "plane/game.com/evil.txt").exists());
    }

    @Test
    public void normalExitFinishesAndEndsTheProcess() {
        // The call finishes the activity and exits the process with status 0, which exitStatusOf
        // captures.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> script(engine, "ON_NOAMRL_EXIT_GAME", "")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsDialogShowsTipsAndClosesThroughItsButtons() {
        // Each entry records whether the dialog was still showing when its callback ran. The
        // expected true means the callback comes before the dismissal that the later isShowing
        // check observes.
        List<String> calls = new ArrayList<>();
        TipsDialog.OnCloseListener listener = new TipsDialog.OnCloseListener() {
            public void onCancel(android.app.Dialog dialog) { calls.add("cancel " + dialog.isShowing()); }
            public void onConfirm(android.app.Dialog dialog) { calls.add("confirm " + dialog.isShowing()); }
        };
        // Each button gets a fresh dialog and the same checks: the tips_dialog theme, the content
        // text and a non-empty label.
        for (int button : new int[]{com.dorratro.sdk.R.id.dialog_btn_cancel, com.dorratro.sdk.R.id.dialog_btn_confirm}) {
            TipsDialog dialog = new TipsDialog(activity, "Update ready", listener);
            dialog.show();
            assertEquals(com.dorratro.sdk.R.style.tips_dialog, ((android.view.ContextThemeWrapper) dialog.getContext()).getThemeResId());
            assertEquals("Update ready", ((android.widget.TextView) dialog.findViewById(com.dorratro.sdk.R.id.dialog_content)).getText().toString());
            View view = dialog.findViewById(button);
            assertFalse(((Button) view).getText().toString().isEmpty());
            view.performClick();
            assertFalse(dialog.isShowing());
        }
        assertArrayEquals(new String[]{"cancel true", "confirm true"}, calls.toArray());
    }
}
