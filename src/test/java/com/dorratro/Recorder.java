/*
 * Statistics module for tests: each overridden callback appends a short word to heard, so a test
 * can compare the list with the order it expects.
 */
package com.dorratro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorratro.module.lifecycle.LifecycleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A statistics module that writes down each call it hears. */
public class Recorder extends LifecycleAdapter {
    /**
     * Entries in call order, for example attach, start, resume as an activity comes up.
     */
    public final List<String> heard = new ArrayList<>();

    @Override public void initModules(Activity activity) { heard.add("initModules"); }
    /**
     * onCreate is not overridden, so AnalyticsManager.onActivityCreate leaves only attach in the
     * list.
     */
    @Override public void onAttach(Activity activity) { heard.add("attach"); }
    @Override public void onStart() { heard.add("start"); }
    @Override public void onResume() { heard.add("resume"); }
    @Override public void onPause() { heard.add("pause"); }
    @Override public void onStop() { heard.add("stop"); }
    @Override public void onRestart() { heard.add("restart"); }
    @Override public void onDestroy() { heard.add("destroy"); }
    @Override public void onNewIntent(Intent intent) { heard.add("newIntent"); }
    @Override public void onSaveInstanceState(Bundle outState) { heard.add("save"); }
    /**
     * The request code is kept so a test can tell results apart, for example "result 7".
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { heard.add("permissions " + requestCode); }
    /**
     * Only the event name is kept, so restore and exit appear as onRestoreInstanceState and
     * onExitGame.
     */
    @Override public void onCustomEvent(String eventName, Map<String, String> extras) { heard.add(eventName); }
    /**
     * logEvent("level", "win", "3") is recorded as "event level win 3".
     */
    @Override public void onEvent(String eventName, String label, Map<String, String> metaData) { heard.add("event " + eventName + " " + label + " " + metaData.get("data")); }
    @Override public void onData(Map<String, String> message) { heard.add("data"); }
}
