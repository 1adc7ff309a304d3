/*
 * Bridges the Egret native engine and the game's JavaScript. Init stores the engine and registers
 * one native handler per request key, and CallJsAction pushes replies back through that same
 * engine. Handlers parse JSON payloads where needed and hand off to helpers for links, resource
 * downloads, network state, the clipboard and the phone token. They read the current activity from
 * GlobalConstants.sGameActivity, so that field must be set before the script calls in. Init must
 * run before CallJsAction or RegisterJsAction, because both use the engine it stores.
 */
package com.dorratro.egret;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import com.dorratro.GlobalConstants;
import com.dorratro.sdk.GetPhoneSDK;
import com.dorratro.tools.NetTool;
import com.dorratro.util.AppUtil;
import com.dorratro.tools.WebViewTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer.INativeInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretTools {
    private final String mLogTag = GlobalConstants.LogTag;
    private EgretNativeAndroid mGameEngine;

    /**
     * The engine is stored first because InitJsActions registers every handler through it.
     */
    public void Init(EgretNativeAndroid engine) {
        mGameEngine = engine;
        this.InitJsActions();
        this.DoActionOnInit();
    }

    /**
     * Sends the string to the script handler registered under action; mGameEngine is null until
     * Init runs, so an earlier call throws NullPointerException.
     */
    public void CallJsAction(String action, String param) {
        mGameEngine.callExternalInterface(action, param);
    }

    public void RegisterJsAction(String action, INativeInterface callBack) {
        mGameEngine.setExternalInterface(action, callBack);
    }

    private void InitJsActions() {
        this.RegisterJsAction(EgretAction.OPEN_LINK, new INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    Log.i(mLogTag, "On js call OPEN_LINK message = " + message);
                    JSONObject msgObj = new JSONObject(message);
                    String url = msgObj.getString("url");
                    // getInt throws JSONException when a key is missing or not numeric; the catch
                    // only prints it, and no link is opened. Only the value 1 means true, so
                    // {"useSystemBrowser":1,"showCloseBtn":0} opens the system browser with no
                    // close button.
                    int bUseSystemBrowser = msgObj.getInt("useSystemBrowser");
                    int bShowCloseButton = msgObj.getInt("showCloseBtn");
                    WebViewTool.GetInstance().OpenLink(url, 1 == bUseSystemBrowser, 1 == bShowCloseButton);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        this.RegisterJsAction(EgretAction.GET_APP_DATA, new INativeInterface() {
            @Override
            public void callback(String message) {
                // The incoming message is ignored; the reply is built from the installed package's
                // version data.
                GetAppData();
            }
        });
        this.RegisterJsAction(EgretAction.DOWNLOAD_GAME_CODE, new INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject msg = new JSONObject(message);
                    String url = msg.getString("url");
                    // A payload without a url key fails in getString, is printed by the catch, and
                    // sends nothing back to the script.
                    GlobalConstants.sGameActivity.DownloadGameRes(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        this.RegisterJsAction(EgretAction.GET_NETWORK_STATE, new INativeInterface() {
            @Override
            public void callback(String message) {
                boolean bNetAvailable = NetTool.IsNetworkAvailable(GlobalConstants.sGameActivity);
                // The reply goes out under the same key, as the string "1" when a network is
                // available and "0" otherwise.
                int bState = bNetAvailable ? 1 : 0;
                CallJsAction(EgretAction.GET_NETWORK_STATE, "" + bState);
            }
        });

        this.RegisterJsAction(EgretAction.ON_NOAMRL_EXIT_GAME, new INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(mLogTag, "On ON_NOAMRL_EXIT_GAME");
                GlobalConstants.sGameActivity.finish();
                // Runs after finish() and ends the whole process at once, without waiting for the
                // activity's lifecycle callbacks.
                System.exit(0);
            }
        });

        this.RegisterJsAction(EgretAction.COPY_MSG, new INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(mLogTag, "copy msg");
                Context context = GlobalConstants.sGameActivity;
                // Below API 11 only the text-only android.text.ClipboardManager exists; from API
                // 11 on, the content ClipboardManager with ClipData is used. In both cases the raw
                // message is copied as it is, not parsed as JSON.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(message);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, message);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        this.RegisterJsAction(EgretAction.CHECK_PHONE_TOKEN, new INativeInterface() {
            @Override
            public void callback(String s) {
                // Replies with whatever token the phone SDK holds at the moment of the call.
                String phoneToken = GetPhoneSDK.getInstance().token;
                CallJsAction(EgretAction.CHECK_PHONE_TOKEN, phoneToken);
            }
        });
    }

    /**
     * Has no body, so Init does nothing more once the handlers are registered.
     */
    private void DoActionOnInit() {
    }

    /**
     * Reads the version code and name from the application context, so sGameActivity must be set.
     */
    private void GetAppData() {
        long nVersionCode = AppUtil.getVCode(GlobalConstants.sGameActivity.getApplicationContext());
        String szVersionName = AppUtil.getVName(GlobalConstants.sGameActivity.getApplicationContext());
        JSONObject appData = new JSONObject();
        try {
            appData.put("appVersionCode", nVersionCode);
            appData.put("appVersionName", szVersionName);
        } catch (JSONException e) {
            // If put fails, the exception is only printed and the partly filled object is still
            // sent below.
            e.printStackTrace();
        }
        CallJsAction(EgretAction.ON_GET_APP_VERSION, appData.toString());
    }

}
