/*
 * Hosts the Egret game and bridges it to the SDK. onCreate gets the engine by reflection,
 * registers named external interfaces that the game's script calls, then attaches this activity to
 * the ChannelEventWrapper singleton. Each interface either passes its string to the wrapper
 * (login, pay, role data, auth, exit) or replies by calling back into the engine under the same
 * name. Lifecycle callbacks call super and then the matching wrapper method, except the
 * permissions result, which goes only to the wrapper.
 */
package com.dorratro.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.dorratro.module.lifecycle.AnalyticsManager;
import com.dorratro.plane.GameActivity;

import java.lang.reflect.Method;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameActivity {

    /**
     * Static so that the anonymous callbacks can reach it. It keeps its value across activity
     * instances and is replaced by each initEgret that succeeds.
     */
    public static EgretNativeAndroid engine;
    private ChannelEventWrapper wrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The engine must exist before the wrapper is attached. ChannelEventWrapper.init must
        // already have run, because getInstance throws until then.
        super.onCreate(savedInstanceState);
        initEgret();
        wrapper = ChannelEventWrapper.getInstance();
        wrapper.attachActivity(this);
    }

    private void initEgret() {
        try {
            // getMethod finds only public methods, including ones inherited from GameActivity. On
            // failure the exception is logged and engine keeps its old value, which is null on the
            // first launch.
            Method method = this.getClass().getMethod("getEgretGameEngine");
            method.setAccessible(true);
            engine = (EgretNativeAndroid) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("Exception=" + e + "--------message=" + e.getMessage());
        }

        if (engine == null) {
            Logger.debug("请在onCreate中初始化EgretGameEngine对象，并实现ISDKEgret接口，getEgretGameEngine方法中返回");
            Toast.makeText(this, "请在onCreate中初始化EgretGameEngine对象，并在getEgretGameEngine方法中返回", Toast.LENGTH_SHORT).show();
            // Ends the process, because every interface registered below needs a non-null engine.
            System.exit(0);
        }

        engine.setExternalInterface("CallLogger", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // Needs "key", "type" and "data" as strings; if any is missing a JSONException
                    // is thrown, and the event is only printed and dropped.
                    CallLogger(jsonObject.getString("key"), jsonObject.getString("type"), jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        engine.setExternalInterface("CallInitSDK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallInitSDK();
            }
        });

        engine.setExternalInterface("CallLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallLogin(value);
            }
        });

        engine.setExternalInterface("CallLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallLogout();
            }
        });

        engine.setExternalInterface("CallUpdateRoleDate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallUpdateRoleDate(value);
            }
        });

        engine.setExternalInterface("CallPayItem", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallPayItem(value);
            }
        });

        engine.setExternalInterface("CallExitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                CallExitGame();
            }
        });

        engine.setExternalInterface("CallUserData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                // The reply uses the same interface name, so the game must listen on
                // "CallUserData" for the answer.
                engine.callExternalInterface("CallUserData", CallUserData());
            }
        });

        engine.setExternalInterface("CallPlatformData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                engine.callExternalInterface("CallPlatformData", CallPlatformData());
            }
        });

        engine.setExternalInterface("hasChannelExitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                // Booleans go to the game as "1" or "0".
                String result = hasChannelExitGame() ? "1" : "0";
                engine.callExternalInterface("hasChannelExitGame", result);
            }
        });

        engine.setExternalInterface("hasChannelLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                String result = hasChannelLogin(value) ? "1" : "0";
                engine.callExternalInterface("hasChannelLogin", result);
            }
        });

        engine.setExternalInterface("getMetaData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                // The incoming value is used as the meta-data key; a key that is not found comes
                // back as "".
                engine.callExternalInterface("getMetaData", getMetaData(value));
            }
        });

        engine.setExternalInterface("doAuth", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                // Like the other request interfaces, this returns nothing to the engine; any
                // result reaches the game by other means.
                doAuth(value);
            }
        });
    }

    public void CallLogger(String key, String type, String data) {
        Logger.debug("CallLogger", key, type, data);
        AnalyticsManager.getInstance().logEvent(key, type , data);
    }

    public void CallInitSDK() {
        Logger.debug("CallInitSDK");
        wrapper.initChannel();
    }

    public void CallLogin(String data) {
        Logger.debug("CallLogin", data);
        wrapper.login(data);
    }

    public void CallLogout() {
        Logger.debug("CallLogout");
        wrapper.logout();
    }

    public void CallPayItem(String data) {
        Logger.debug("CallPayItem:" + data);
        wrapper.payItem(data);
    }

    public void CallUpdateRoleDate(String data) {
        Logger.debug("CallUpdateRoleDate:" + data);
        wrapper.updateRoleData(data);
    }

    public void CallExitGame() {
        Logger.debug("CallExitGame");
        wrapper.exitGame();
    }

    public String CallUserData() {
        Logger.debug("CallUserData");
        return UserSession.getUserData();
    }

    public String CallPlatformData() {
        Logger.debug("CallPlatformData");
        return PlatformData.getPlatformData();
    }

    public boolean hasChannelExitGame() {
        Logger.debug("hasChannelExitGame");
        return wrapper.hasChannelExitGame();
    }

    public boolean hasChannelLogin(String data) {
        Logger.debug("hasChannelLogin", data);
        return wrapper.hasChannelLogin(data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        wrapper.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wrapper.restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wrapper.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        wrapper.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wrapper.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        wrapper.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called here; only the wrapper receives the result.
        wrapper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wrapper.restart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wrapper.handleNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The wrapper is told after the platform has already handled the back press.
        super.onBackPressed();
        wrapper.backPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wrapper.applyConfiguration(newConfig);
    }

    private interface ExternalCallback {
        void onMessage(String message);
    }

    private void doAuth(String data) {
        wrapper.authorize(data);
    }

    /**
     * Application-level meta-data wins, and this activity's meta-data is only the fallback. Values
     * go through toString, so a numeric entry such as 123 comes back as "123". A key that neither
     * declares, no meta-data at all, or a NameNotFoundException yields "".
     */
    public String getMetaData(String key) {
        Logger.debug("getMetaData", key);
        String value = "";
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                value = info.metaData.get(key).toString();
            } else {
                // Falls back to this activity's own manifest entry, found through its component
                // name.
                ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo.metaData != null && activityInfo.metaData.containsKey(key)) {
                    value = activityInfo.metaData.get(key).toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
