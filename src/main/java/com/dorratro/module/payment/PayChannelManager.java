/*
 * Holds the process-wide registry of payment channels keyed by name and sends each payment to the
 * channel named in its params, falling back to the one registered as channel. No current channel
 * is tracked, so activity results go to every registered channel.
 */
package com.dorratro.module.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorratro.module.ModuleManager;
import com.dorratro.sdk.SdkParams;

import java.util.HashMap;
import java.util.Map;

// 支付渠道管理器
public class PayChannelManager extends ModuleManager {
    public static final String PAY_CHANNEL_KEY = "payChannel";
    public static final String IAPPPAY = "iapppay";
    public static final String QW = "qw";
    public static final String IAPPPAY_WEB = "iapppay_web";
    public static final String GOOGLE = "google";
    public static final String MOL = "mol";
    public static final String EPAY = "epay";
    public static final String GUMP_TECH = "GumpTech";

    private Map<String,PayChannel> channels = new HashMap<>();
    private static PayChannelManager instance;
    private PayChannelManager() {}

    public static PayChannelManager getInstance() {
        if (instance == null) {
            instance = new PayChannelManager();
        }
        return instance;
    }

    public PayChannel getChannel(String key){
        PayChannel channel = null;
        if(!TextUtils.isEmpty(key)){
            channel = channels.get(key);
        }
        // An empty key and an unregistered key both fall back to channel; if that entry is absent
        // too, the result is null.
        return (channel == null ? channels.get("channel") : channel);

    }

    public void registerChannel(String key, PayChannel channel){
        this.channels.put(key,channel);
    }

    public Map<String, PayChannel> getChannels() {
        return channels;
    }
    public void pay(Activity activity, SdkParams.ParamMap m){
        // The params must actually be an InitParams, or the cast throws ClassCastException. A null
        // channel from getChannel throws NullPointerException here.
        getChannel(m.getString(PAY_CHANNEL_KEY)).pay(activity, (SdkParams.InitParams) m);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A channel registered under two keys appears twice in values() and receives each result
        // twice.
        for (PayChannel channel : getChannels().values()) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
