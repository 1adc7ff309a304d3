/*
 * Runs an Alipay account authorization for the game. authenticate first asks for phone-state and
 * storage permissions, and only when they are granted builds an auth URL and hands it to the
 * Alipay SDK's OpenAuthTask. The SDK answers through the shared authCallback, whose success branch
 * turns the returned Bundle into JSON and sends it to the game's JavaScript side as auth_result.
 * The Activity stored by initModules is used for the permission request, the task, the package
 * name and every toast, so initModules must run before authenticate. initModules also registers
 * the module with AuthModuleScheduler under this class's full name.
 */
package com.dorratro.module.achieve;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.dorratro.module.auth.AuthModule;
import com.dorratro.module.auth.AuthModuleScheduler;
import com.dorratro.sdk.GameNotifier;
import com.dorratro.sdk.Logger;
import com.dorratro.sdk.PlatformData;
import com.dorratro.sdk.SdkParams;
import com.dorratro.util.result.ActivityResultInitiator;
import com.dorratro.util.result.BooleanResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//支付宝登录授权模块
public class AlipayAuthModule implements AuthModule{
    private Activity activity;
    @Override
    public void authenticate( SdkParams.ParamMap m) {
        requestPermission(m);
    }
    //请求支付宝授权
    private void doAuth(SdkParams.ParamMap m){
        Logger.info("AlipayAuthModule-doAuth");
        SdkParams.ParamMap data = PlatformData.getHelper();
        // The app id comes from the call's params, while type, scope and state come from
        // PlatformData's helper map, each with a default. With no overrides the query reads
        // ?auth_type=PURE_OAUTH_SDK&app_id=<auth_app_id>&scope=auth_user&state=init, and a missing
        // auth_app_id leaves app_id empty.
        String appId = m.getStringOr("auth_app_id", "");
        String authType = data.getStringOr("auth_type", "PURE_OAUTH_SDK");
        String scope = data.getStringOr("auth_scope", "auth_user");
        String state = data.getStringOr("auth_state", "init");
        StringBuffer urlBuilder = new StringBuffer("https://authweb.alipay.com/auth");
        urlBuilder.append("?auth_type=");
        urlBuilder.append(authType);
        urlBuilder.append("&app_id=");
        urlBuilder.append(appId);
        urlBuilder.append("&scope=");
        urlBuilder.append(scope);
        urlBuilder.append("&state=");
        urlBuilder.append(state);
        Logger.info("AlipayAuthModule-url=" + urlBuilder);
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", urlBuilder.toString());
        String pkg = activity.getPackageName();
        // The SDK action is the host package plus a fixed suffix, so package com.example.game
        // gives com.example.game.alipay.auth.
        String action = pkg + ".alipay.auth";
        OpenAuthTask authTask = new OpenAuthTask(activity);
        // The URL reaches the SDK under the params key url, and the outcome is delivered later to
        // authCallback.
        authTask.execute(action, OpenAuthTask.BizType.AccountAuth,params,authCallback, false);
    }


    //请求权限
    private void requestPermission(final SdkParams.ParamMap m){
        Logger.info("AlipayAuthModule-requestPermission--");
        final String[] reqPermissions = {Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        ActivityResultInitiator initiator = ActivityResultInitiator.newInstance(activity);
        initiator.requestPermissions(reqPermissions,new BooleanResultCallback(){
            @Override
            public void onActivityResult(Boolean result) {
                handlePermissionResult(result);
            }
            // Denial only shows a toast: doAuth is skipped and nothing is sent to the game, so the
            // caller gets no auth_result.
            public void handlePermissionResult(Boolean result){
                if(result){
                    Logger.info("AlipayAuthModule-requestPermission--result="+result);
                    doAuth(m);
                }else {
                    showToast("缺少权限无法,开启支付宝!");
                }
            }
        });
    }

    private void showToast(String msg){
        Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();

    }
    private void onAuthSuccess(Bundle bundle){
        String result = bundleToJson(bundle);
        Logger.info("AlipayAuthModule-doCallSuccess--"+result);
        GameNotifier.sendToJs("auth_result",result);
    }
    /**
     * A null Bundle becomes the literal string null rather than an empty object. Keys are copied
     * one by one; if a put throws, the keys added before it are kept and that partial object is
     * still returned.
     */
    private String bundleToJson(Bundle bundle){
        String result;
        if(bundle == null){
            result ="null";
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : bundle.keySet()) {
                    jsonObject.put(key, bundle.get(key));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            result = jsonObject.toString();
        }
        return result;
    }
    /**
     * Created once per module instance and shared by every authorization the module starts.
     */
    final OpenAuthTask.Callback authCallback =  new OpenAuthTask.Callback() {
        @Override
        public void onResult(int retCode, String retMsg, Bundle data) {
            Logger.info("AlipayAuthModule-doAuth--"+String.format("结果码: %s\n结果信息: %s",retCode,retMsg));
            // Only OK reaches the game, through auth_result. NOT_INSTALLED and Duplex show toasts,
            // and any other code is dropped without notice.
            switch (retCode) {
                case OpenAuthTask.OK:
                    onAuthSuccess(data);
                    break;
                case OpenAuthTask.NOT_INSTALLED:
                    showToast("未安装支付宝,请下载支付宝!");
                    break;
                case OpenAuthTask.Duplex:
                    showToast("操作频繁,请稍后再试!");
                    break;
                default:
                    break;
            }

        }
    };
    @Override
    public void initModules(Activity activity) {
        this.activity = activity;
        Logger.info("AlipayAuthModule--initModule");
        AuthModuleScheduler.getInstance().registerModule(AlipayAuthModule.class.getName(),this);
    }
}
