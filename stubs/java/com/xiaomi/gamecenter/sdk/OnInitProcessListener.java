/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnInitProcessListener {
    void finishInitProcess(java.util.List<String> messages, int statusCode);
    void onMiSplashEnd();
}
