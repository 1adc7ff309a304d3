/*
 * Headless fragment that turns registered contract and callback pairs into launchable requests.
 * Registering assigns a request code and stores the pair, and the returned launcher builds an
 * intent through the contract. That intent either starts an activity for result or, when its
 * action marks a permission request, runs a permission check. Both result paths end in
 * dispatchResult, which parses through the stored contract and hands the output to the stored
 * callback. Pairs stay stored until unregister or onDestroy.
 */
package com.dorratro.util.result;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.SparseArray;

import com.dorratro.sdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment used for starting activities for result and requesting permissions.
 * This should only ever be instantiated internally within {@link ActivityResultInitiator}.
 */
public class ActivityResultFragment extends Fragment {
    /**
     * A contract must set ACTION_REQUEST_PERMISSIONS as the intent action and list names under
     * EXTRA_PERMISSIONS for onLaunch to treat the launch as a permission request; results come
     * back under both extras.
     */
    public static final String EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";
    public static final String ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    /**
     * Keyed by request code; dispatch does not remove an entry, so one launcher can be launched
     * repeatedly.
     */
    private SparseArray<CallbackAndContract<?>> callbacks = new SparseArray<>();
    /**
     * Starts at 65536 and is incremented atomically, so each registration on this fragment gets a
     * distinct code.
     */
    private final AtomicInteger requestCodeCounter = new AtomicInteger(1 << 16);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the callbacks array across configuration changes, so launchers
        // stay valid after the activity is recreated.
        setRetainInstance(true);
    }

    public <I, O> ActivityResultLauncher<I> registerActivityForResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return register(contract, callback);
    }


    /**
     * The request code is captured by the anonymous launcher, and both launch and unregister key
     * into callbacks with it.
     */
    private <I, O> ActivityResultLauncher<I> register(
            final ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = requestCodeCounter.getAndIncrement();
        callbacks.put(requestCode, new CallbackAndContract<>(callback, contract));

        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                onLaunch(requestCode, contract, input);
            }

            @Override
            public void unregister() {
                onUnregister(requestCode);
            }
        };
    }


    private <I, O> void onLaunch(final int requestCode,
                                 final ActivityResultContract<I, O> contract,
                                 I input) {
        // getActivity() supplies the context, so launch requires the fragment to be attached.
        Intent intent = contract.createIntent(getActivity(), input);
        if (ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            Logger.log("ActivityResultFragment-onLaunch--ACTION_REQUEST_PERMISSIONS=");
            doRequestPermission(requestCode, contract, intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    private <I, O> void doRequestPermission(final int requestCode,
                                            final ActivityResultContract<I, O> contract, Intent intent) {
        // With no EXTRA_PERMISSIONS extra nothing is requested and the callback is never called.
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        Logger.log("ActivityResultFragment-doRequestPermission----permissions.size="
                + (permissions == null ? 0 : permissions.length));
        if (permissions != null) {
            // Runtime permission requests exist from API 23; older devices only get a grant check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                doMRequestPermission(requestCode, permissions);
            } else {
                doLessMRequestPermission(requestCode, permissions);
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void doMRequestPermission(final int requestCode, final String[] permissions) {
        // Only permissions not yet granted are asked for; requesting A and B with A already
        // granted asks the system for B alone, so the result passed to dispatch covers only B.
        List<String> errorPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            Logger.log("ActivityResultFragment-doMRequestPermission----permission=" + permission);
            if (PackageManager.PERMISSION_GRANTED != getActivity().checkPermission(
                    permission, Process.myPid(), Process.myUid())) {
                errorPermissionList.add(permission);
            }
        }
        //如果请求的权限都已经允许，手动回调
        if (!errorPermissionList.isEmpty()) {
            Logger.log("ActivityResultFragment-doMRequestPermission");
            // The system answers through onRequestPermissionsResult with this same request code.
            requestPermissions(errorPermissionList.toArray(new String[0]), requestCode);
        } else {
            // Everything is already granted, so no dialog is shown and a result is built from the
            // package manager instead.
            doLessMRequestPermission(requestCode, permissions);
        }
    }

    private void doLessMRequestPermission(final int requestCode, final String[] permissions) {
        // Entries line up by index with permissions, as the system result does.
        final int[] grantResults = new int[permissions.length];
        PackageManager packageManager = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();

        final int permissionCount = permissions.length;
        for (int i = 0; i < permissionCount; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        // Deliver the result later on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    private void onUnregister(int requestCode) {
        callbacks.remove(requestCode);
    }

    /**
     * Returns false for codes this fragment never registered or has removed, letting the overrides
     * fall back to super.
     */
    private <O> boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        @SuppressWarnings("unchecked")
        final CallbackAndContract<O> callbackAndContract =
                (CallbackAndContract<O>) callbacks.get(requestCode);

        if (callbackAndContract == null) {
            return false;
        }

        Logger.log("ActivityResultFragment-dispatchResult");
        doDispatch(requestCode, resultCode, data, callbackAndContract);

        return true;
    }

    private <O> void doDispatch(int requestCode, int resultCode, Intent data,
                                CallbackAndContract<O> callbackAndContract) {
        // Whatever parseResult returns, including null, goes straight to the callback.
        callbackAndContract.callback.onActivityResult(
                callbackAndContract.contract.parseResult(resultCode, data));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.log("ActivityResultFragment-onRequestPermissionsResult");
        // Permission outcomes are packed into extras and sent with RESULT_OK, so the contract
        // reads them from the intent rather than the result code.
        Intent intent = new Intent()
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        // The framework Fragment only has onRequestPermissionsResult from API 23, hence the
        // version check before calling super.
        if (!dispatchResult(requestCode, Activity.RESULT_OK, intent)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After clearing, results for any earlier code fall through to super instead of reaching a
        // callback.
        callbacks.clear();
    }

    /**
     * The input type is a wildcard because dispatch only needs parseResult, which does not depend
     * on it.
     */
    private static class CallbackAndContract<O> {
        final ActivityResultCallback<O> callback;
        final ActivityResultContract<?, O> contract;

        CallbackAndContract(ActivityResultCallback<O> callback,
                            ActivityResultContract<?, O> contract) {
            this.callback = callback;
            this.contract = contract;
        }
    }

}
