/*
 * Callback whose result is one Boolean, such as the all-granted outcome.
 */
package com.dorratro.util.result;

public interface BooleanResultCallback extends ActivityResultCallback<Boolean> {
}
