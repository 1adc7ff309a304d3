/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk.entry;

/** The signed-in account. */
public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() { return uid; }
    public String getSessionId() { return sessionId; }
}
