/*
 * Stand-in for the Egret native runtime (a game engine, not rebuilt here). It renders nothing and
 * runs no game script. It keeps the interfaces that native registers, plays the script's side of
 * the bridge (callFromScript runs a registered interface by name, as the script would) and records
 * each message that native sends to the script.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** Engine options, read by the real engine when it starts. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    /** One message sent from native to the script. */
    public static final class ScriptMessage {
        public final String name;
        public final String message;

        ScriptMessage(String name, String message) {
            this.name = name;
            this.message = message;
        }

        @Override
        public String toString() {
            return name + ": " + message;
        }
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativeInterface> interfaces = new HashMap<>();
    private final List<ScriptMessage> sentToScript = new ArrayList<>();
    private FrameLayout rootLayout;
    private String gameUrl;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        rootLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setExternalInterface(String name, INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToScript.add(new ScriptMessage(name, message));
    }

    /** The script's side: runs the interface registered under name; false when there is none. */
    public boolean callFromScript(String name, String message) {
        INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    /** Every message sent to the script so far, oldest first. */
    public List<ScriptMessage> getMessagesToScript() {
        return sentToScript;
    }
}
