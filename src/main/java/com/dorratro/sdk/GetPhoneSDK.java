/*
 * A singleton, created on first getInstance, that init fills with a GameActivity, an empty token
 * and a fixed key string assembled from concatenated literals.
 */
package com.dorratro.sdk;

import com.dorratro.plane.GameActivity;

public class GetPhoneSDK {

    private static GetPhoneSDK instance = null;
    private static final int SERVICE_TYPE_LOGIN = 2;
    public String token;
    private String secretKey;

    private GameActivity mActivity;

    public static GetPhoneSDK getInstance(){
        if(instance == null) {
            instance = new GetPhoneSDK();
        }
        return instance;
    }

    public void init(final GameActivity activity) {
        // Every call to init sets the public token back to empty and replaces the stored activity.
        token = "";
        mActivity = activity;
        secretKey = "LCGN0S+9mVGxNVHDycO7ZmrfQ8j0ebyNX2UdrJ2ekCp" +
                "6e5uL0aH0//CldYU75u9LWg5vAsZn5MTHDpQ6QfkerHUphDOc5K" +
                "/5KhQIFF5NO2kcQqqf6yeqJs9AlNz6PS4c2Li2bAWU5dZ1nvLfG" +
                "jDZEeUOzfPO7rgP0G5vifrgN0Yz/c4xalV5kvNgdeOwrwULHiyM" +
                "L77l6wc1sVne0QpJ/Vl4dyRPnMxXa7HIKHJ9Dxr8kUi+olJypU5" +
                "Ry9hJnoCjaJ8r6wypCrtsusl2Cgm3BvjuOxHCe/jPFu+alhBwGs" +
                "d+HBWsOTKUlGGOUT7xSoOi";
    }
}
