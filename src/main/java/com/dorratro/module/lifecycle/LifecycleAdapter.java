/*
 * Gives Lifecycle implementers empty defaults so that a module overrides only the callbacks it
 * needs.
 */
package com.dorratro.module.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * Stays abstract: onEvent and onData get no body here, so subclasses must still implement them,
 * together with whatever Module itself declares. Every method that is implemented does nothing, so
 * a subclass that leaves out an override ignores that callback without notice.
 */
public abstract class LifecycleAdapter implements Lifecycle {
    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCustomEvent(String eventName, Map<String, String> extras) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {

    }
}
