/*
 * Sets up a headless ActivityResultFragment on an activity and forwards registrations to it.
 * Permission requests go through a RequestMultiplePermissions contract and can be reduced to one
 * boolean. Each newInstance call adds a new fragment under the same tag.
 */
package com.dorratro.util.result;

import android.app.Activity;
import android.app.FragmentManager;

import com.dorratro.sdk.Logger;
import com.dorratro.util.result.imp.RequestMultiplePermissions;

import java.util.Map;

public class ActivityResultInitiator {

    /**
     * The tag is never looked up, so fragments added by separate instances coexist.
     */
    private static final String FRAGMENT_TAG = ActivityResultInitiator.class.getName();
    private ActivityResultFragment fragment;

    public static ActivityResultInitiator newInstance(Activity activity) {
        return new ActivityResultInitiator(activity);
    }

    private ActivityResultInitiator(Activity activity) {
        getActivityResultFragment(activity);
    }

    /**
     * executePendingTransactions makes the add run now, so the fragment is attached before any
     * launch needs getActivity().
     */
    private ActivityResultFragment getActivityResultFragment(Activity activity) {
        if (null == fragment) {
            fragment = new ActivityResultFragment();
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Adapts a boolean callback to the map-based overload by reducing the map with
     * isAllPermission.
     */
    public void requestPermissions(String[] permission, final BooleanResultCallback callback) {
        Logger.log("ActivityResultInitiator-requestPermissions--1");
        requestPermissions(permission, new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                callback.onActivityResult(isAllPermission(result));
            }
        });
    }

    /**
     * True only for a non-empty map whose values are all true; the loop counts true values and
     * stops at the first false, so {A:true, B:false} gives 1 against size 2 and returns false, and
     * null or empty returns false.
     */
    private boolean isAllPermission(Map<String, Boolean> result) {
        if (result != null && result.size() != 0) {
            int i = 0;
            for (Map.Entry<String,Boolean> entry : result.entrySet() ){
                if (entry.getValue()){
                    i++;
                }else{
                    break;
                }
            }
            if (i == result.size()){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public void requestPermissions(String[] permission, ActivityResultCallback<Map<String, Boolean>> callback) {
        Logger.log("ActivityResultInitiator-requestPermissions--2");
        // Each call registers a new entry and launches it at once; the entry stays in the fragment
        // until onDestroy.
        fragment.registerActivityForResult(new RequestMultiplePermissions(), callback).launch(permission);
    }

    public <I, O> ActivityResultLauncher<I> registerActivityForResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return fragment.registerActivityForResult(contract, callback);
    }
}
