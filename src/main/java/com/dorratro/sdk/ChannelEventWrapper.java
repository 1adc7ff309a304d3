/*
 * Sits between the game activity and the channel handler. The private constructor decrypts the
 * packaged channel config, loads it into PlatformData, and calls ExitGame when the text is empty
 * or does not parse. init must run before getInstance; attachActivity then stores the activity and
 * loads the modules. Login, logout, init, payment and exit requests are posted to a Handler and
 * run later in FIFO order, while lifecycle calls go at once to the channel and AnalyticsManager.
 * The ready flag and pendingLogin hold back a login until markReady runs after channel init.
 */
package com.dorratro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dorratro.module.Module;
import com.dorratro.module.auth.AuthModuleScheduler;
import com.dorratro.module.lifecycle.AnalyticsManager;
import com.dorratro.module.login.LoginChannelManager;
import com.dorratro.module.payment.PayChannelManager;
import com.dorratro.util.AppUtil;
import com.dorratro.util.ExitGame;
import com.dorratro.util.ParamsDecryptUtil;

import java.io.IOException;

/**
 * 用于进行一些数据预校验等操作，例如判断解密出的渠道配置是否存在且有效
 */
public class ChannelEventWrapper {
    /**
     * Process-wide singleton created only by init. getInstance throws until init has run.
     */
    private static ChannelEventWrapper instance;
    private Activity activity;
    /**
     * The no-arg Handler binds to the looper of the thread that runs init, and every posted task
     * runs on that thread; that thread must have a looper, or the constructor throws.
     */
    private Handler handler = new Handler();
    private ChannelEventHandler channel; // 渠道对事件的回调实现
    /**
     * False until markReady. Posted tasks read it when they run, not when they are posted.
     */
    private boolean ready;
    /**
     * Holds at most one deferred login; a second login before markReady replaces the first, and
     * only the newer data is sent.
     */
    private Runnable pendingLogin;

    private ChannelEventWrapper(Context context, ChannelEventHandler channel) {
        this.channel = channel;

        String configContent = null;
        try {
            // The version code is turned into a string by appending it to "". An IOException
            // leaves configContent null, which the empty check below treats like a missing config.
            configContent = ParamsDecryptUtil.decrypt(context, context.getAssets(), AppUtil.getVName(context), AppUtil.getVCode(context) + "", context.getPackageName(), ParamsDecryptUtil.getKey());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(configContent)) {
            ExitGame.exit(context);
        } else {
            boolean result = PlatformData.getHelper().parseJson(configContent);

            // The debug flag comes from the config just parsed, so it decides whether the next
            // debug line and the chunked dump are printed.
            Logger.isDebug = PlatformData.getHelper().getBoolean("debug");
            Logger.debug(configContent);
            if (!result) {
                ExitGame.exit(context);
            }
        }

        logLongString(configContent);
    }

    /**
     * Splits the text into 2000-character chunks so that no single log line gets too long. For
     * 4500 characters it logs 0–2000, 2000–4000, then 4000–4500 and stops. At most 100 chunks are
     * logged, so anything past 200000 characters is dropped.
     */
    private void logLongString(String longString) {
        int maxLength = 2000;//每段打印的长度
        int start = 0;
        int end = maxLength;
        for (int i=0;i<100;) {//最多只打印100次
            if (longString.length() <= end) {//剩下的文本小于或等于要打印的长度
                Logger.debug(longString.substring(start, longString.length()));
                break;
            } else {//剩下的文本大于要打印的长度
                String printStr = longString.substring(start, end);//截取指定长度的文本
                Logger.debug(printStr);//打印指定的长度
                ++i;
                start = end;
                end += maxLength;
            }
         }
    }

    public static ChannelEventWrapper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ChannelEventWrapper uninitialized");
        }
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their context and
     * channel.
     */
    public static ChannelEventWrapper init(Context context, ChannelEventHandler channel) {
        if (instance == null) {
            instance = new ChannelEventWrapper(context, channel);
        }
        return instance;
    }

    private void initModules() {
        // The channel registers with the pay and login managers before any extension module loads.
        channel.initModules(activity);

        // A comma list of class names under com.dorratro.module.achieve, and entries are not trimmed.
        // Each class needs a public no-arg constructor. A failing entry is logged and the rest
        // still load. An empty value yields one "" entry, which fails to load and is only logged.
        // "LB_Plugin" is always skipped.
        String[] modules = PlatformData.getConfigValue("sdk_extent_module").split(",");

        for (int i = 0; i < modules.length; i++) {
            if (!"LB_Plugin".equals(modules[i])) {
                try {
                    String clsName = "com.dorratro.module.achieve." + modules[i];
                    Class cls = Class.forName(clsName);
                    Module module = (Module) cls.newInstance();
                    module.initModules(activity);
                    Logger.debug("initModule---success--" + clsName);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("initModule---" + e.getMessage());
                }
            }
        }
    }

    public void login(final String data) {
        // The JSON is parsed inside the posted task. If init is not finished, the login is stored
        // and init is requested, and markReady later runs it.
        postTask(new Runnable() {     //   默认 SDK业务流程是： 运行初始化 -》运行登录逻辑，两个行为都是顺序执行的.
            public void run() {
                final SdkParams.ParamMap paramMap = new SdkParams.ParamMap();
                paramMap.parseJson(data);
                if (ready) {
                    LoginChannelManager.getInstance().login(paramMap); // 运行登录逻辑
                } else {
                    pendingLogin = new Runnable() {
                        public void run() {
                            LoginChannelManager.getInstance().login(paramMap);
                        }
                    };
                    // initChannel posts its own task, so channel init starts after this task
                    // returns, not inside it.
                    initChannel(); // 运行初始化
                }
            }
        });
    }

    public void logout() {
        postTask(new Runnable() {
            public void run() {
                LoginChannelManager.getInstance().logout();
            }
        });
    }


    /**
     * Until markReady, every call invokes the channel's initChannel again. After markReady, the
     * channel is not called again and only the game is notified.
     */
    public void initChannel() {
        postTask(new Runnable() {
            public void run() {
                if (ready) {  // 如果此时sdk 初始化已完毕，则可以通知游戏端初始化完毕
                    GameNotifier.initFinish();
                } else {
                    ChannelEventWrapper.this.channel.initChannel(); // 第一次初始化，调用自定义渠道的初始化
                }
            }
        });
    }

    /**
     * Runs the deferred login on the caller's thread, not through the handler, and clears it only
     * after that call returns.
     */
    public void markReady() {
        ready = true;
        if (pendingLogin != null) {
            pendingLogin.run();   // 初始化完成，执行挂起的登录逻辑
            pendingLogin = null;
        }
    }

    public void payItem(final String item) {
        postTask(new Runnable() {
            public void run() {
                // 统一解析逻辑
                SdkParams.InitParams payInfo = new SdkParams.InitParams();
                payInfo.parseJson(item);
                // Reads activity when the task runs, so a payment posted just before destroy gets
                // null.
                PayChannelManager.getInstance().pay(activity, payInfo);
            }
        });
    }

    public void exitGame() {
        postTask(new Runnable() {
            public void run() {
                AnalyticsManager.getInstance().onExitGame();
                channel.exitGame(); // 退出游戏
            }
        });
    }

    public boolean hasChannelExitGame() {
        return channel.hasChannelExitGame();
    }

    /**
     * Not posted: parses and answers on the caller's thread, so the game gets the result at once.
     */
    public boolean hasChannelLogin(final String data) {
        SdkParams.ParamMap paramMap = new SdkParams.ParamMap();
        paramMap.parseJson(data);
        return LoginChannelManager.getInstance().isValid(paramMap);
    }

    public void saveState(Bundle bundle) {
        channel.saveState(bundle);
        AnalyticsManager.getInstance().onSaveInstanceState(bundle);
    }

    public void restoreState(Bundle bundle) {
        channel.restoreState(bundle);
        AnalyticsManager.getInstance().onRestoreInstanceState(bundle);
    }

    public void postTask(Runnable runnable) {
        // The boolean result of post is ignored, so a task that the looper refuses is dropped
        // without notice.
        handler.post(runnable);
    }

    /**
     * 游戏启动时调用
     */
    public void attachContext(Context context) {
        channel.applicationCreated(context);
    }

    /**
     * 游戏启动并创建第一个activity 的时候调用
     */
    public void attachActivity(Activity activity) {
        // Stored first, because initModules passes this activity to the channel and to every
        // module.
        this.activity = activity;
        initModules();

        channel.activityCreated(activity);
        AnalyticsManager.getInstance().onActivityCreate(activity);
    }

    protected void handleNewIntent(final Intent intent) {
        channel.newIntentReceived(intent);
        AnalyticsManager.getInstance().onNewIntent(intent);
    }

    public void updateRoleData(final String data) {
        // Fills the shared role data object from UserSession in place, so the parsed values stay
        // there for later readers.
        SdkParams.LoginParams roleData = UserSession.getRoleData();
        roleData.parseJson(data);
        LoginChannelManager.getInstance().updateRoleData(roleData);
    }

    public void start() {
        channel.activityStarted();
        AnalyticsManager.getInstance().onStart();
    }

    public void backPressed() {
        channel.activityBackPressed();
    }

    public void restart() {
        channel.activityRestarted();
        AnalyticsManager.getInstance().onRestart();
    }

    public void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        channel.permissionsResultReceived(requestCode, permissions, grantResults);
        AnalyticsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result goes to the pay manager, then the login manager, then analytics; this method
        // does not call the channel handler's onActivityResult itself.
        PayChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        LoginChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
        AnalyticsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void applyConfiguration(final Configuration newConfig) {
        channel.configurationChanged(newConfig);
    }

    public void resume() {
        channel.activityResumed();
        AnalyticsManager.getInstance().onResume();
    }

    public void pause() {
        channel.activityPaused();
        AnalyticsManager.getInstance().onPause();
    }

    public void stop() {
        channel.activityStopped();
        AnalyticsManager.getInstance().onStop();
    }

    public void destroy() {
        channel.activityDestroyed();
        AnalyticsManager.getInstance().onDestroy();
        // Cleared so that later posted tasks do not hold the destroyed activity.
        activity = null;
    }

    public void authorize(final String data) {
        Logger.info("wrapper-doAuth--data=" + data);
        SdkParams.ExtraParams authInfo = new SdkParams.ExtraParams();
        authInfo.parseJson(data);
        // With no "auth_channel" key, the scheduler is given a null channel name.
        AuthModuleScheduler.getInstance().dispatchAuth(authInfo.getStringOr("auth_channel", null), authInfo);
    }
}
