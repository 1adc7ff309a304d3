/*
 * Runs an Egret native game engine inside an Android activity and bridges it to native code.
 * onCreate builds the engine, checks OpenGL ES support, publishes the activity, engine and
 * EgretTools through GlobalConstants, registers the JS callback interfaces, then configures and
 * starts the engine with a preload directory under the app's files folder. The engine's root view
 * goes into a FrameLayout that other code can extend through AddView. The preload path has to be
 * set before StartEgretEngine, because InitEgretOption copies it into the engine config at that
 * moment. Pause, resume and the back key are passed on to the engine.
 */
package com.dorratro.plane;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorratro.GlobalConstants;
import com.dorratro.egret.EgretTools;
import com.dorratro.sdk.GetPhoneSDK;
import com.dorratro.tools.WebViewTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    private final String TAG = "GameActivity";

    /**
     * Returns null until onCreate has created the engine.
     */
    public EgretNativeAndroid getEgretGameEngine() {
        return nativeAndroid;
    }

    private EgretTools mEgretTools = null;

    private DownLoadRes mDownloadTool = null;


    private FrameLayout mMainLayout = null;

    private EgretNativeAndroid nativeAndroid;
    /**
     * 缓存目录
     */
    private String mPreloadPath = "";

    /**
     * 游戏地址
     */
    private String mGameUrl = "http://game.com/game/index.html";

    private static String[] mPermissions = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 创建Egret运行环境
         */
        nativeAndroid = new EgretNativeAndroid(this);

        // Returning here skips everything below, so the globals, layout, download tool and engine
        // start are never set up on such devices.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }


        /**
         * 设置SDK相关基础参数
         */
        GetPhoneSDK.getInstance().init(this);
        // Set before setExternalInterfaces and EgretTools.Init so that code reached from there can
        // find the activity and engine through these statics.
        GlobalConstants.sGameActivity = this;
        GlobalConstants.EgretEngine   = nativeAndroid;

        // Must exist before StartEgretEngine adds the engine's root view and before any AddView
        // call.
        mMainLayout = new FrameLayout(this);
        /**
         * 设置Egret接口
         */
        setExternalInterfaces();

        mEgretTools = new EgretTools();
        mEgretTools.Init(nativeAndroid);
        GlobalConstants.sEgretTools = mEgretTools;

        /**
         * 加载时动画
         */
        InitLodingView();

        /**
         * 游戏路径
         */
        String dir = this.getApplicationContext().getFilesDir().getAbsolutePath();

        // A files directory of "/files" gives "/files/plane/"; the trailing slash is kept so names
        // can be appended directly.
        mPreloadPath = dir + "/plane/";

        /**
         * 下载工具初始化
         */
        mDownloadTool = new DownLoadRes(this);

        StartEgretEngine();

        setContentView(mMainLayout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void AddView(View view) {
        mMainLayout.addView(view);
    }

    /**
     * Downloads into the preload directory for the game URL; this does nothing if onCreate
     * returned before creating the download tool.
     */
    public void DownloadGameRes(String url) {
        if (mDownloadTool != null) {
            mDownloadTool.downLoadRes(url, mPreloadPath, mGameUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyHandle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The game receives {"action":"EVENT_BACK"} on its "AppEvent" interface and
                // decides what back means.
                JSONObject backEventParam = new JSONObject();
                try {
                    backEventParam.put("action", "EVENT_BACK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeAndroid.callExternalInterface("AppEvent", backEventParam.toString());
                // Marking the key as handled keeps super.onKeyDown from running its default back
                // behaviour; the missing break only falls into default, which breaks.
                isKeyHandle = true;
            default:
                break;
        }
        // Keys other than back go to the default Activity handling.
        return isKeyHandle || super.onKeyDown(keyCode, event);
    }

    private void InitLodingView() {
        Log.d(TAG, "onStartRunGame:");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();
        // Scale factors against a 720x1280 design size, e.g. a 1080x1920 screen gives 1.5 on both
        // axes.
        final double scaleX = width/720.0;
        final double scaleY = height/1280.0;
    }

    /**
     * 启动Egret引擎
     */
    public void StartEgretEngine() {
        InitEgretOption(nativeAndroid);
        // On failure only a toast is shown, and neither the engine view nor WebViewTool is set up.
        if (!nativeAndroid.initialize(mGameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        } else {
            mMainLayout.addView(nativeAndroid.getRootFrameLayout());
            // Runs only after the engine view has been added to the layout.
            WebViewTool.GetInstance().Init(this);
        }
    }


    /**
     * 初始化引擎基础参数
     *
     * @param engine Egret引擎库
     */
    private void InitEgretOption(EgretNativeAndroid engine) {
        engine.config.showFPS = false;
        engine.config.fpsLogTime = 30;
        engine.config.disableNativeRender = false;
        engine.config.clearCache = false;
        engine.config.loadingTimeout = 0;
        engine.config.immersiveMode = true;

        //刘海屏适配
        engine.config.useCutout = false;
        // The string is copied now, so changing mPreloadPath after the engine starts does not
        // reach the engine config.
        engine.config.preloadPath = mPreloadPath;

    }

    /**
     * 应用退出到后台
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded after super so the engine pauses alongside the activity.
        nativeAndroid.pause();
    }

    /**
     * 应用从后台切到前台
     */
    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    private static final int SERVICE_TYPE_AUTH = 1;
    private static final int SERVICE_TYPE_LOGIN = 2;

    private void setExternalInterfaces() {
        /**
         * 设置回调接口
         */

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Echoes whatever JS sends back through "sendToJS", prefixed with "Get message: ".
                Log.d(TAG, "Get message: " + message);
                // 发送消息
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });


        //监听h5某些特定事件 接口id 以 @ 符号开头
        // 状态改变
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.e(TAG, "Get @onState: " + s);
            }
        });

        // 出错
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.e(TAG, "Get @onError: " + s);
            }
        });

        nativeAndroid.setExternalInterface("CallTest", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.e(TAG, "Get CallTest " + s);
                // Replies on the JS interface of the same name, prefixed with "CallTest: ".
                nativeAndroid.callExternalInterface("CallTest", "CallTest: " + s);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
