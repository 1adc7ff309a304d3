/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiAppType appType;

    public void setAppId(String appId) { this.appId = appId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setAppType(MiAppType appType) { this.appType = appType; }

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public MiAppType getAppType() { return appType; }
}
