/*
 * Fans out activity lifecycle callbacks, results and game events to every registered Lifecycle
 * module through one shared instance, in registration order. Modules must be registered before the
 * calls they should hear, since a module added later misses earlier ones. logEvent wraps its data
 * string in a one-entry map before passing it on.
 */
package com.dorratro.module.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

//统计管理器：把生命周期和事件分发给已注册的统计模块
public class AnalyticsManager {
    public static final String EVENT_EXIT_GAME = "onExitGame";
    public static final String EVENT_RESTORE_INSTANCE_STATE = "onRestoreInstanceState";

    private final List<Lifecycle> modules = new ArrayList<>();
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AnalyticsManager instance;
    private AnalyticsManager() {}

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Duplicates are not filtered: a module registered twice hears each call twice.
     */
    public void registerModule(Lifecycle module) {
        modules.add(module);
    }

    /**
     * Calls modules in list order; an exception thrown by one module ends the loop, so modules
     * after it miss that call.
     */
    private void each(Consumer<Lifecycle> call) {
        for (Lifecycle module : modules) {
            call.accept(module);
        }
    }

    public void onActivityCreate(Activity activity) {
        each(module -> {
            // Each module is attached to the activity before its onCreate, which gets null as its
            // saved state.
            module.onAttach(activity);
            module.onCreate(null);
        });
    }

    public void onStart() {
        each(Lifecycle::onStart);
    }

    public void onRestart() {
        each(Lifecycle::onRestart);
    }

    public void onResume() {
        each(Lifecycle::onResume);
    }

    public void onPause() {
        each(Lifecycle::onPause);
    }

    public void onStop() {
        each(Lifecycle::onStop);
    }

    public void onDestroy() {
        each(Lifecycle::onDestroy);
    }

    public void onNewIntent(Intent intent) {
        each(module -> module.onNewIntent(intent));
    }

    public void onSaveInstanceState(Bundle outState) {
        each(module -> module.onSaveInstanceState(outState));
    }

    // Lifecycle has no restore or exit callback: both go out as custom events.
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A fresh empty map is made for each module, so changes one module makes don't reach the
        // next; the Bundle itself is not passed on.
        each(module -> module.onCustomEvent(EVENT_RESTORE_INSTANCE_STATE, new HashMap<String, String>()));
    }

    public void onExitGame() {
        each(module -> module.onCustomEvent(EVENT_EXIT_GAME, new HashMap<String, String>()));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        each(module -> module.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        each(module -> module.onActivityResult(requestCode, resultCode, data));
    }

    //游戏打点：key为事件名，type为标签，data放在metaData的"data"里
    public void logEvent(String key, String type, String data) {
        Map<String, String> metaData = new HashMap<>();
        metaData.put("data", data);
        // Every module gets the same metaData map. Example: logEvent("level", "win", "3") reaches
        // each module as onEvent("level", "win", {data=3}).
        each(module -> module.onEvent(key, type, metaData));
    }
}
