/*
 * Names the string keys shared by native code and the game's JavaScript bridge. EgretTools
 * registers native handlers under some keys and sends replies under others, so each value must
 * match the name the script side uses exactly.
 */
package com.dorratro.egret;

public class EgretAction {
    public static final String OPEN_LINK = "OPEN_LINK";  //打开网页
    /**
     * Sent to the script as a JSON object with appVersionCode and appVersionName, in answer to a
     * GET_APP_DATA request.
     */
    public static final String ON_GET_APP_VERSION = "ON_GET_APP_VERSION"; //获取应用信息
    public static final String GET_APP_DATA = "GET_APP_DATA";  // js获取应用的版本号
    public static final String ON_PROGRESS_UPDATE = "ON_PROGRESS_UPDATE"; //下载进度
    public static final String ON_PROGRESS_COMPLETE = "ON_PROGRESS_COMPLETE";  //下载完成
    public static final String ON_NOAMRL_EXIT_GAME = "ON_NOAMRL_EXIT_GAME";  //游戏正常退出
    public static final String DOWNLOAD_GAME_CODE = "DOWNLOAD_GAME_CODE";   //下载游戏资源
    /**
     * Used both as the request key and as the reply key; the reply is the string "1" or "0".
     */
    public static final String GET_NETWORK_STATE = "GET_NETWORK_STATE";  //获取网络状态
    public static final String COPY_MSG = "COPY_MSG";  //复制消息
    public static final String CHECK_PHONE_TOKEN = "CHECK_PHONE_TOKEN"; //查看号码验证token
}
