/*
 * Supplies the channel event handler that the base application class asks for, returning a new
 * XiaomiSdkAdapter on each call.
 */
package com.dorratro.sdk;

import com.dorratro.xiaomi.XiaomiSdkAdapter;

/**
 * 游戏的Application需要继承这个类
 */
public class ChannelApplication extends BaseApplication {
    @Override
    public ChannelEventHandler getChannelEvent() {
        // 配置对应的游戏的实现类
        return new XiaomiSdkAdapter();
    }
}
