/*
 * Packs the permissions into a request intent for ActivityResultFragment, then turns the returned
 * names and grant codes into a map kept in returned order.
 */
package com.dorratro.util.result.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorratro.util.result.ActivityResultContract;
import com.dorratro.util.result.ActivityResultFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for several permissions at once; the result maps each permission to whether it is granted.
 */
public class RequestMultiplePermissions implements ActivityResultContract<String[], Map<String, Boolean>> {

    @Override
    public Intent createIntent(Context context, String[] input) {
        // The fragment's action marks this as a permission request, and the array travels in
        // EXTRA_PERMISSIONS.
        return new Intent(ActivityResultFragment.ACTION_REQUEST_PERMISSIONS)
                .putExtra(ActivityResultFragment.EXTRA_PERMISSIONS, input);
    }

    /**
     * Anything but RESULT_OK with both extras gives an empty map.
     */
    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // LinkedHashMap keeps the order of the returned names; a duplicate name keeps its first
        // position but takes its last result.
        Map<String, Boolean> result = new LinkedHashMap<>();
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return result;
        }
        String[] permissions = intent.getStringArrayExtra(ActivityResultFragment.EXTRA_PERMISSIONS);
        int[] grantResults = intent.getIntArrayExtra(ActivityResultFragment.EXTRA_PERMISSION_GRANT_RESULTS);
        if (permissions == null || grantResults == null) {
            return result;
        }
        // Pairs names and codes by index: [CAMERA, READ_CONTACTS] with [0, -1] gives {CAMERA=true,
        // READ_CONTACTS=false}, as PERMISSION_GRANTED is 0.
        for (int i = 0; i < permissions.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }
}
