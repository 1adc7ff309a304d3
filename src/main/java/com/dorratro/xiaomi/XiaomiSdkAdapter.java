/*
 * Adapts the Xiaomi game-center SDK to the app's channel interface. applicationCreated initialises
 * the SDK with the app id and key from PlatformData. activityCreated and activityDestroyed forward
 * the main activity's lifecycle to the SDK. Login, payment, exit and role updates call the SDK and
 * report their results to the game through GameNotifier. initChannel reports completion straight
 * away, without waiting for the SDK's own init callback.
 */
package com.dorratro.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorratro.sdk.ChannelEventHandler;
import com.dorratro.sdk.GameNotifier;
import com.dorratro.sdk.Logger;
import com.dorratro.sdk.PlatformData;
import com.dorratro.sdk.SdkParams;
import com.dorratro.util.MoneyUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

/**
 * 小米渠道适配
 */
public class XiaomiSdkAdapter extends ChannelEventHandler {

    /**
     * Holds the role parameters passed to the most recent updateRoleData call.
     */
    private SdkParams.LoginParams roleParams; //角色信息

    @Override
    public void initChannel() {
        // Reports finished at once; the SDK init started in applicationCreated does not hold this
        // back.
        GameNotifier.initFinish();
    }

    @Override
    public void applicationCreated(Context context) {
        super.applicationCreated(context);

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(PlatformData.getConfigValue("app_id"));
        appInfo.setAppKey(PlatformData.getConfigValue("app_key"));
        appInfo.setAppType(MiAppType.online);

        MiCommplatform.Init(context, appInfo, new OnInitProcessListener(){

            @Override
            public void finishInitProcess(List<String> messages, int statusCode) {
                // Logs on every completion, whatever statusCode and messages the SDK passes.
                Log.i("Demo", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }

    @Override
    public void activityCreated(Activity activity) {
        super.activityCreated(activity);
        // The SDK is told when the main activity is created and destroyed, so it can follow the
        // activity's lifecycle.
        MiCommplatform.getInstance().onMainActivityCreate(activity);
    }

    @Override
    public void activityDestroyed() {
        super.activityDestroyed();
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void startLogin() {
        MiCommplatform.getInstance().miLogin(getActivity(), new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo accounts) {
                Logger.d("login", code);
                // Code 0 passes the uid and session id to the game. Code -18006 returns with no
                // notification and no toast. Any other code shows a retry toast, posted through
                // runOnUiThread so that it is shown on the UI thread whichever thread delivers the
                // callback.
                switch (code) {
                    case 0:
                        GameNotifier.loginSuccess(accounts.getUid(), accounts.getSessionId());
                    break;
                    case -18006:
                    break;
                    default:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "登录失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    break;
               }
            }

        });
    }

    @Override
    public void logout() {
        // Only notifies the game; no Xiaomi SDK call is made here.
        GameNotifier.logout();
    }

    @Override
    public void pay(final Activity activity, final SdkParams.InitParams payParams) {
        int price = payParams.getInt("real_price"); //分为单位
        String billNo = payParams.getString("bill_number");

        MiBuyInfo mMiBuyInfo = new MiBuyInfo();
        mMiBuyInfo.setCpOrderId(billNo); //订单号唯一
        // The cast to int drops any fractional part of the value fen2yuan returns, so a price that
        // is not a whole number of yuan is rounded toward zero.
        mMiBuyInfo.setAmount((int) MoneyUtil.fen2yuan(price)); //金额
        mMiBuyInfo.setCpUserInfo("123");
        Bundle mBundle = new Bundle();
        mBundle.putString("lv", ""); //等级
        mBundle.putString("roleId", ""); //游戏角色
        mMiBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(getActivity(), mMiBuyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
                Logger.d("pay result", code);
                // Code 0 reports success and -18004 reports cancel; every other code reports
                // failure with a fixed message.
                switch (code) {
                    case 0: //支付成功
                        GameNotifier.paySuccess();
                    break;
                    case -18004: //支付取消
                        GameNotifier.payCancel();
                    break;
                    default: //失败
                        GameNotifier.payFail("支付失败");
                    break;
                }
            }
        });
    }

    @Override
    public void exitGame() {
        MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Only code 10001 ends the process; for any other code the method returns and the
                // game keeps running.
                if (code == 10001) {
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void updateRoleData(SdkParams.LoginParams params) {
        super.updateRoleData(params);

        // The params are kept first; then every field below falls back to an empty string through
        // getStringOr when its key is absent.
        this.roleParams = params;

        // 创建角色数据
        RoleData mRoleData = new RoleData();
        mRoleData.setLevel(params.getStringOr("role_level", ""));
        mRoleData.setRoleId(params.getStringOr("role_id", ""));
        mRoleData.setRoleName(params.getStringOr("role_name", ""));
        mRoleData.setServerId(params.getStringOr("server_id", ""));
        mRoleData.setServerName(params.getStringOr("server_name", ""));
        mRoleData.setZoneId(params.getStringOr("zone_id",""));
        mRoleData.setZoneName(params.getStringOr("zone_name",""));
        MiCommplatform.getInstance().submitRoleData(getActivity(), mRoleData);
    }

    /**
     * 实名认证
     */
    private void realNameVerify() {
        // Shows a toast on success or failure; closeProgress does nothing.
        MiCommplatform.getInstance().realNameVerify(this.getActivity(), new OnRealNameVerifyProcessListener() {

            @Override
            public void closeProgress() {
            }

            @Override
            public void onSuccess() {
                Toast.makeText(getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getActivity(), "实名认证失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean hasChannelExitGame() {
        // Returning true marks this channel as having its own exit flow, which exitGame runs
        // through miAppExit.
        return true;
    }
}
