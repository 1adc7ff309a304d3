/*
 * Holds two public string constants, an app ID and an app secret, for other code to read.
 */
package com.dorratro.sdk;

public class UsefulItem {
    public final static String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public final static String WE_CHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
