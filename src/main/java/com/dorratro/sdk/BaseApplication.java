/*
 * Sets up the channel event wrapper with the subclass's handler when the application is created.
 */
package com.dorratro.sdk;

import android.app.Application;

/**
 * 游戏的Application基类：启动时解密渠道配置并通知渠道
 */
public abstract class BaseApplication extends Application {

    public abstract ChannelEventHandler getChannelEvent();

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelEventWrapper.init(this, getChannelEvent()).attachContext(this);
    }
}
