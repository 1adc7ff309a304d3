/*
 * Converts fen to yuan; 1999 fen gives 19.99 as a double.
 */
package com.dorratro.util;

public class MoneyUtil {
    // 分转元
    public static double fen2yuan(int fen) {
        return fen / 100.0;
    }
}
