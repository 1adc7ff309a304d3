/*
 * Answers a few Egret interfaces with fixed or echoed values instead of going through the SDK.
 * CallInitSDK and CallLogin echo their input, with a prefix, to NotifyInitFinish and NotifyLogin.
 * hasChannelLogin always answers "0", and CallPlatformData answers a fixed JSON object.
 * VivoSDKTest.main runs before super.onCreate.
 */
package com.dorratro.sdk;

import android.os.Bundle;
import android.util.Log;

import com.dorratro.GlobalConstants;
import com.dorratro.plane.GameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MyMainActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(GlobalConstants.LogTag, "test main1");
        VivoSDKTest.main();
        Log.e(GlobalConstants.LogTag, "test main2");
        super.onCreate(savedInstanceState);
        Log.i(GlobalConstants.LogTag, "test main333");
        InitMainEgret();
    }

    private void InitMainEgret() {
        Log.v("vivo", "init egret");
        // Read after super.onCreate, the same order MainActivity uses before it looks up the
        // engine.
        final EgretNativeAndroid gameEngine = super.getEgretGameEngine();

        gameEngine.setExternalInterface("CallInitSDK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                gameEngine.callExternalInterface("NotifyInitFinish", "Get message: " + value);
            }
        });
        gameEngine.setExternalInterface("CallPlatformData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                gameEngine.callExternalInterface("CallPlatformData", "Get message: " + value);
            }
        });
        gameEngine.setExternalInterface("CallLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                gameEngine.callExternalInterface("NotifyLogin", "123456"+value);
            }
        });
        // A second registration under "CallPlatformData"; the engine's handling of a repeated name
        // decides which of the two replies the game gets.
        gameEngine.setExternalInterface("CallPlatformData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                gameEngine.callExternalInterface("CallPlatformData", "{\"t1\": 1122}");
            }
        });
        gameEngine.setExternalInterface("hasChannelLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String value) {
                gameEngine.callExternalInterface("hasChannelLogin", "0");
            }
        });
    }
}
