package com.dorratro.sdk;

import android.util.Log;

import com.dorratro.GlobalConstants;

/**
 * info and log always print; debug and d print only while isDebug, which the channel config's
 * "debug" key sets.
 */
public class Logger {
    public static boolean isDebug = false;

    public static void info(String msg) {
        Log.i(GlobalConstants.LogTag, msg);
    }

    public static void log(String msg) {
        Log.i(GlobalConstants.LogTag, msg);
    }

    public static void debug(Object... args) {
        if (isDebug) {
            Log.d(GlobalConstants.LogTag, join(args));
        }
    }

    public static void d(Object... args) {
        debug(args);
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}
