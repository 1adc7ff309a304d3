/*
 * Default channel callbacks that a concrete channel extends: most hooks only log their own name.
 * activityCreated keeps the activity for getActivity. initModules registers this object under the
 * key "channel" with both the pay and login managers. exitGame ends the process,
 * hasChannelExitGame reports false and isValid reports true.
 */
package com.dorratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorratro.module.login.LoginChannel;
import com.dorratro.module.login.LoginChannelManager;
import com.dorratro.module.payment.PayChannel;
import com.dorratro.module.payment.PayChannelManager;

/**
 * 用户需要实现的回调接口函数
 */
public class ChannelEventHandler implements PayChannel, LoginChannel {
    /**
     * Null until activityCreated runs, and set only there, so getActivity returns null before the
     * first activity exists.
     */
    private Activity activity;

    public ChannelEventHandler() {
    }

    /**
     * 游戏启动的时候调用
     */
    public void applicationCreated(Context application) {
        Logger.info("onApplicationCreate");
    }

    /**
     * 游戏进入第一个activity 的时候调用
     */
    public void activityCreated(Activity activity) {
        Logger.info("onActivityCreate");
        this.activity = activity;
    }

    public Activity getActivity() {
        Logger.info("getActivity");
        return this.activity;
    }

    /**
     * 游戏从后台切到前台
     */
    public void activityStarted() {
        Logger.info("onActivityStart");
    }

    public void activityBackPressed() {
        Logger.info("onActivityBackPressed");
    }

    /**
     * 游戏恢复运行
     */
    public void activityResumed() {
        Logger.info("onActivityResume");
    }

    public void configurationChanged(Configuration newConfig) {
        Logger.info("onActivityConfigurationChanged");
    }

    /**
     * 游戏暂停
     */
    public void activityPaused() {
        Logger.info("onActivityPause");
    }

    /**
     * 游戏切换到后台
     */
    public void activityStopped() {
        Logger.info("onActivityStop");
    }

    public void newIntentReceived(Intent intent) {
        Logger.info("onNewIntent");
    }

    public void activityDestroyed() {
        Logger.info("onActivityDestroy");
    }

    public void activityRestarted() {
        Logger.info("onActivityRestart");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult");
    }

    public void permissionsResultReceived(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.info("onActivityRequestPermissionsResult");
    }

    public void saveState(Bundle outState) {
        Logger.info("onSaveInstanceState");
    }

    public void restoreState(Bundle savedInstanceState) {
        Logger.info("onRestoreInstanceState");
    }

    public void initChannel() {
        Logger.info("onInit");
    }

    @Override
    public void startLogin() {
        Logger.info("onLogin");
    }

    @Override
    public void logout() {
        Logger.info("onLogout");
    }

    @Override
    public void updateRoleData(final SdkParams.LoginParams roleData) {
        Logger.info("onUpdateRoleDate");
    }

    @Override
    public void pay(Activity activity, final SdkParams.InitParams payInfo) {
        Logger.info("onPay");
    }

    public void exitGame() {
        Logger.info("exitGame");
        // Ends the whole process at once, so any code after a call to exitGame never runs.
        System.exit(0);
    }

    public boolean hasChannelExitGame() {
        Logger.info("hasChannelExitGame");
        // False tells callers that the channel has no exit flow of its own; MainActivity turns
        // this into "0" for the game.
        return false;
    }

    @Override
    public boolean isValid() {
        Logger.info("hasChannelLogin");
        return true;
    }

    @Override
    public void initModules(Activity activity) {
        Logger.info("initModule");
        // Called by ChannelEventWrapper.initModules with the wrapper's current activity, before
        // any extension module under achieve is loaded, so both managers know this channel by
        // then.
        PayChannelManager.getInstance().registerChannel("channel", this);
        LoginChannelManager.getInstance().registerChannel("channel",this);
    }
}
