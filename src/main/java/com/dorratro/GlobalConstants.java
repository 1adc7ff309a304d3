/*
 * Holds app-wide constants and static references shared across the app: the log tag, the app and
 * resource version numbers, the hot-update resource settings, and the running game activity,
 * engine and bridge helper, which are null until some other code assigns them.
 */
package com.dorratro;

import com.dorratro.egret.EgretTools;
import com.dorratro.plane.GameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class GlobalConstants {
    public static final String LogTag = "native_plane";

    public static final Long AppVersion = 1000L;

    /**
     * EgretTools reads this from its bridge callbacks, so it must be assigned before the script
     * starts calling native actions.
     */
    public static GameActivity sGameActivity;
    public static EgretNativeAndroid EgretEngine;
    public static EgretTools sEgretTools;

    public static final int GameResVersion = 999;
    public static  final String GameResUrl = "http://203.0.113.10:8082/plane/app_resource_5-3-x/android.json";
    public static final boolean GameResUseHotUpdate = true;
}
