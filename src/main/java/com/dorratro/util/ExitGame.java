/*
 * Ends the whole game process at once with exit status zero.
 */
package com.dorratro.util;

import android.content.Context;

public class ExitGame {
    // 结束游戏进程
    public static void exit(Context context) {
        System.exit(0);
    }
}
