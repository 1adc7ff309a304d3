/*
 * Static access to one shared ConfigParams that ChannelEventWrapper fills from the decrypted
 * config; callers read platform data and single values from it.
 */
package com.dorratro.sdk;

/**
 * 获取渠道配置的帮助类
 */
public class PlatformData {
    private static SdkParams.ConfigParams helper = new SdkParams.ConfigParams();

    public static String getPlatformData() {
      return helper.getPlatformData();
    }

    public static SdkParams.ParamMap getHelper() {
      return helper;
    }

    public static String getConfigValue(final String argKey) {
      return helper.getValue(argKey);
    }
}
