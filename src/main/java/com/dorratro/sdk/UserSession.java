package com.dorratro.sdk;

/**
 * The signed-in user: the login fields that GameNotifier fills and the role that the game last
 * reported. Logging out clears both.
 */
public class UserSession {
    private static SdkParams.LoginParams loginParams = new SdkParams.LoginParams();
    private static SdkParams.LoginParams roleData = new SdkParams.LoginParams();

    public static SdkParams.LoginParams getLoginParams() {
        return loginParams;
    }

    public static SdkParams.LoginParams getRoleData() {
        return roleData;
    }

    public static String getUserData() {
        return loginParams.toJson();
    }

    /**
     * The user who leaves (user_id and loginChannel), as JSON; the session is empty afterwards.
     */
    public static String getLogoutJson() {
        SdkParams.ParamMap logout = new SdkParams.ParamMap();
        logout.copyKey(loginParams, "user_id");
        logout.copyKey(loginParams, "loginChannel");
        loginParams = new SdkParams.LoginParams();
        roleData = new SdkParams.LoginParams();
        return logout.toJson();
    }
}
