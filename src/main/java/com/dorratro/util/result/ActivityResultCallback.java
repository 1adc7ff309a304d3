package com.dorratro.util.result;

/**
 * Receives the output of a contract's parseResult once a launched request completes.
 */
public interface ActivityResultCallback<O> {
    /**
     * Called with result of a {@link ActivityResultContract}.
     *
     * @param result an instance of the output type declared in the contract.
     */
    void onActivityResult(O result);
}
