package com.dorratro.sdk;

import android.util.Log;

import com.dorratro.GlobalConstants;

/**
 * Entry point of the test activity MyMainActivity; it runs before the engine exists.
 */
public class VivoSDKTest {
    public static void main() {
        Log.i(GlobalConstants.LogTag, "VivoSDKTest main");
    }
}
