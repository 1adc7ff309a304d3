package com.dorratro.util.result;

import android.content.Context;
import android.content.Intent;

/**
 * Pairs building a launch intent with parsing its result. An intent whose action is
 * ActivityResultFragment.ACTION_REQUEST_PERMISSIONS is never started as an activity; it is turned
 * into a permission request instead.
 */
public interface ActivityResultContract<I, O> {
    /**
     * Create an intent that can be used for {@link Activity#startActivityForResult} or
     * {@link Fragment#startActivityForResult}.
     *
     * @param context Context. You can use this {@link Context} to, for example, get a
     *                {@link android.content.pm.PackageManager}.
     * @param input   the input value.
     * @return intent, that will be used to start the call to
     * {@link Activity#startActivityForResult} or {@link Fragment#startActivityForResult}.
     */
    Intent createIntent(Context context, I input);

    /**
     * Convert result obtained from {@link Activity#onActivityResult(int, int, Intent)} to
     * an output value that you can use.
     *
     * @param resultCode value from @{@code onActivityResult}
     * @param intent     value from @{@code onActivityResult}
     */
    O parseResult(int resultCode, Intent intent);
}
