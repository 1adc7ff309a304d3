/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/** One order: the game's order id, the amount in yuan and the game's extras. */
public class MiBuyInfo {
    private String cpOrderId;
    private int amount;
    private String cpUserInfo;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }

    public String getCpOrderId() { return cpOrderId; }
    public int getAmount() { return amount; }
    public String getCpUserInfo() { return cpUserInfo; }
    public Bundle getExtraInfo() { return extraInfo; }
}
