/*
 * Lists the Activity lifecycle and result callbacks a module can receive, from attach and create
 * through destroy. It adds hooks for named events with a label and metadata, custom events with
 * extras, string-map data messages, permission results, activity results, new intents, restart and
 * back presses.
 */
package com.dorratro.module.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorratro.module.Module;

import java.util.Map;

//生命周期接口
public interface Lifecycle extends Module {
    void onAttach(Activity activity);
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onSaveInstanceState( Bundle outState);
    void onResume();
    void onPause();
    void onStop();

    void onDestroy();

    void onEvent(String eventName, String label, Map<String, String> metaData);

    void onCustomEvent(String eventName, Map<String, String> extras);

    void onData(Map<String,String> message);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onRestart();
    void onBackPressed();
}
