/*
 * Holds the process-wide registry of login channels and the channel picked by the latest login
 * call. login looks the channel up by the loginChannel entry of its params and remembers it.
 * logout, onActivityResult and updateRoleData then forward only to that remembered channel.
 * isValid does its own lookup by name and leaves the current channel unchanged.
 */
package com.dorratro.module.login;

import android.content.Intent;
import android.text.TextUtils;

import com.dorratro.module.ModuleManager;
import com.dorratro.sdk.Logger;
import com.dorratro.sdk.SdkParams;

import java.util.HashMap;
import java.util.Map;

public class LoginChannelManager extends ModuleManager {
    /**
     * Name of the params entry that selects the channel.
     */
    public static final String LOGIN_CHANNEL_KEY = "loginChannel";
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String GUMP_TECH = "GumpTech";

    private Map<String,LoginChannel> channels = new HashMap<>();
    private LoginChannel currentChannel;
    private static LoginChannelManager instance;
    private LoginChannelManager() {}

    public static LoginChannelManager getInstance() {
        if (instance == null) {
            instance = new LoginChannelManager();
        }
        return instance;
    }

    public LoginChannel getChannel(String key){
        // A null or empty name becomes channel. Unlike PayChannelManager, a missing non-empty name
        // gives null with no fallback.
        String tmpKey =TextUtils.isEmpty(key) ? "channel" : key;
        return this.channels.get(tmpKey);
    }

    public void registerChannel(String key, LoginChannel channel){
        this.channels.put(key , channel);
    }

    /**
     * Returns the live map, so changes made through it change the registry.
     */
    public Map<String, LoginChannel> getChannels() {
        return channels;
    }

    public void login(SdkParams.ParamMap m){
        String channelName = m.getString(LOGIN_CHANNEL_KEY);
        // Overwritten even when the lookup fails. A bad name then leaves no current channel, and
        // logout, results and updateRoleData do nothing.
        currentChannel = getChannel(channelName);
        if(currentChannel != null){
            currentChannel.startLogin();
        }else {
            Logger.debug("登录渠道错误", channelName);
        }

    }
    public void logout(){
        if(currentChannel != null){
            currentChannel.logout();
        }
    }
    public boolean isValid(SdkParams.ParamMap m){
        boolean result = false;
        String channelName = m.getString(LOGIN_CHANNEL_KEY);
        // Looks up independently of currentChannel, so checking validity for one channel never
        // changes where logout or role updates go.
        LoginChannel channel = getChannel(channelName);
        if(channel != null ){
            result = channel.isValid();
        }else {
            Logger.debug("登录渠道错误", channelName);
        }
        return result;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(currentChannel != null){
            currentChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the role data to the channel picked by an earlier login(m), so that call must come
     * first.
     */
    public void updateRoleData( SdkParams.LoginParams m){
        if(currentChannel != null){
             currentChannel.updateRoleData(m);
        }
    }
}
