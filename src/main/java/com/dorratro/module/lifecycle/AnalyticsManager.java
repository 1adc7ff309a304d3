package com.dorratro.module.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//统计管理器：把生命周期和事件分发给已注册的统计模块
public class AnalyticsManager {
    public static final String EVENT_EXIT_GAME = "onExitGame";
    public static final String EVENT_RESTORE_INSTANCE_STATE = "onRestoreInstanceState";

    private final List<Lifecycle> modules = new ArrayList<>();
    private static AnalyticsManager instance;
    private AnalyticsManager() {}

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void registerModule(Lifecycle module) {
        modules.add(module);
    }

    public void onActivityCreate(Activity activity) {
        for (Lifecycle module : modules) {
            module.onAttach(activity);
            module.onCreate(null);
        }
    }

    public void onStart() {
        for (Lifecycle module : modules) {
            module.onStart();
        }
    }

    public void onRestart() {
        for (Lifecycle module : modules) {
            module.onRestart();
        }
    }

    public void onResume() {
        for (Lifecycle module : modules) {
            module.onResume();
        }
    }

    public void onPause() {
        for (Lifecycle module : modules) {
            module.onPause();
        }
    }

    public void onStop() {
        for (Lifecycle module : modules) {
            module.onStop();
        }
    }

    public void onDestroy() {
        for (Lifecycle module : modules) {
            module.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (Lifecycle module : modules) {
            module.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (Lifecycle module : modules) {
            module.onSaveInstanceState(outState);
        }
    }

    // Lifecycle has no restore or exit callback: both go out as custom events.
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (Lifecycle module : modules) {
            module.onCustomEvent(EVENT_RESTORE_INSTANCE_STATE, new HashMap<String, String>());
        }
    }

    public void onExitGame() {
        for (Lifecycle module : modules) {
            module.onCustomEvent(EVENT_EXIT_GAME, new HashMap<String, String>());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Lifecycle module : modules) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Lifecycle module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    //游戏打点：key为事件名，type为标签，data放在metaData的"data"里
    public void logEvent(String key, String type, String data) {
        Map<String, String> metaData = new HashMap<>();
        metaData.put("data", data);
        for (Lifecycle module : modules) {
            module.onEvent(key, type, metaData);
        }
    }
}
