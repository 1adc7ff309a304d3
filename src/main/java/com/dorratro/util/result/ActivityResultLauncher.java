package com.dorratro.util.result;

/**
 * Handle bound to one request code; launch may be called repeatedly until unregister.
 */
public interface ActivityResultLauncher<I> {
    /**
     * Launch the activity.
     *
     * @param input an input value that will be provided to the
     *               {@link ActivityResultContract#createIntent(Context, Object)}.
     */
    void launch(I input);

    /**
     * Unregister the callback; after this no further activity result callbacks will happen.
     */
    void unregister();
}
