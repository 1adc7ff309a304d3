/*
 * Builds JSON notifications for login, init, payment and logout outcomes and sends each one to the
 * JavaScript side through sendToJs. Login data is written into the map that UserSession returns,
 * and two keys are added to it from the PlatformData helper. Pay results use a fresh map on each
 * call, with a numeric status code.
 */
package com.dorratro.sdk;

public class GameNotifier {

    public static void loginSuccess(String userId, String userToken){
        // Callers that pass no channel get the literal name "channel" in loginChannel.
        loginSuccessWithChannel(userId, userToken, "channel");
    }

    public static void loginSuccessWithChannel(String userId, String userToken, String channelName) {
        SdkParams.LoginParams data = UserSession.getLoginParams();
        data.putString("user_id", userId);
        data.putString("user_token", userToken);
        data.putString("loginChannel", channelName);
        // copyKey reads through getString, so a key missing from the helper is sent as an empty
        // string, not dropped.
        data.copyKey(PlatformData.getHelper(), "cp_id");
        data.copyKey(PlatformData.getHelper(), "sdk_name");
        Logger.d("login Success:", userId, userToken);
        sendToJs("NotifyLogin", data.toJson());
    }


    public static void initFinish() {
        Logger.d("init Success");
        // The wrapper is marked ready first, so it is already ready when NotifyInitFinish goes
        // out.
        ChannelEventWrapper.getInstance().markReady();
        sendToJs("NotifyInitFinish", PlatformData.getHelper().toJson());
    }

    public static void paySuccess() {
        Logger.d("paySuccess");
        SdkParams.PayResultParams data = new SdkParams.PayResultParams();
        // The pay_result codes are "1" for success here, "0" in payFail and "2" in payCancel.
        data.putString("pay_result", "1");
        data.putString("pay_result_reason", "支付成功");
        sendToJs("NotifyPayResult", data.toJson());
    }

    public static void payFail(String message) {
        Logger.d("payFail", message);
        SdkParams.PayResultParams data = new SdkParams.PayResultParams();
        data.putString("pay_result", "0");
        // String concatenation turns a null message into the text "null" after the hyphen.
        data.putString("pay_result_reason", "支付失败-"+message);
        sendToJs("NotifyPayResult", data.toJson());
    }

    public static void payCancel() {
        Logger.d("payCancel");
        SdkParams.PayResultParams data = new SdkParams.PayResultParams();
        data.putString("pay_result", "2");
        data.putString("pay_result_reason", "支付取消");
        sendToJs("NotifyPayResult", data.toJson());
    }

    public static void logout() {
        Logger.d("logout");
        sendToJs("NotifyLogout", UserSession.getLogoutJson());
    }

    public static void sendToJs(String method, String params) {
        JsBridge.callJs(method, params);
    }
}
