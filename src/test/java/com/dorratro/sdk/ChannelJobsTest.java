/*
 * Starts MainActivity with a Recorder registered in AnalyticsManager, then sends the script's
 * channel calls through the engine MainActivity keeps in a static field. The tests check the
 * replies, toasts, log lines and what MiCommplatform last received. MiCommplatform answers each
 * call at once. Its static setters change only the next login or payment, or every later exit
 * dialog, so tests set them just before the call they shape. The login helper gives a signed-in
 * user to the tests that need one before role data, user data, logout or lifecycle checks.
 */
package com.dorratro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorratro.Recorder;
import com.dorratro.ShellTest;
import com.dorratro.module.lifecycle.AnalyticsManager;
import com.dorratro.util.ShadowParamsDecryptUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The game script's calls on the started app, through MainActivity. */
public class ChannelJobsTest extends ShellTest {
    private ActivityController<MainActivity> controller;
    private EgretNativeAndroid engine;
    /**
     * It is registered before setup so analytics also hears the first lifecycle events, such as
     * attach, which the lifecycle test expects.
     */
    private final Recorder analytics = new Recorder();

    @Before
    public void startApp() {
        AnalyticsManager.getInstance().registerModule(analytics);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The engine is read from MainActivity's static field, not from the activity instance.
        engine = MainActivity.engine;
    }

    /**
     * An empty loginChannel selects the default channel, and the NotifyLogin reply carries the
     * user fields as JSON.
     */
    private JSONObject login() throws Exception {
        script(engine, "CallLogin", "{\"loginChannel\":\"\"}");
        return new JSONObject(lastTo(engine, "NotifyLogin"));
    }

    @Test
    public void secondInitOnlyNotifiesAgain() {
        // Each CallInitSDK is answered with NotifyInitFinish, so two calls leave two such messages
        // in the queue.
        script(engine, "CallInitSDK", "");
        script(engine, "CallInitSDK", "");
        assertEquals(2, engine.getMessagesToScript().stream().filter(m -> m.name.equals("NotifyInitFinish")).count());
    }

    @Test
    public void loginBeforeInitWaitsForInitThenSignsIn() throws Exception {
        // No CallInitSDK is sent first, yet the login still produces NotifyInitFinish.
        // MiCommplatform signs in with random UUIDs when no login code is set, so the id and token
        // are only checked as non-empty.
        JSONObject user = login();
        assertFalse(user.getString("user_id").isEmpty());
        assertFalse(user.getString("user_token").isEmpty());
        // The reply reports loginChannel as channel although the request sent an empty string.
        // cp_id and sdk_name are fixed values here.
        assertEquals("channel", user.getString("loginChannel"));
        assertEquals("cp-1001", user.getString("cp_id"));
        assertEquals("xiaomi", user.getString("sdk_name"));
        assertTrue(lastTo(engine, "NotifyInitFinish") != null);
    }

    @Test
    public void unknownLoginChannelOrFailedSignInSendsNothing() {
        // An unknown channel name is only logged under native_plane, and nothing is sent back.
        script(engine, "CallLogin", "{\"loginChannel\":\"facebook\"}");
        assertNull(lastTo(engine, "NotifyLogin"));
        assertTrue(logged("native_plane").contains("登录渠道错误 facebook"));

        // Each setNextLoginCode covers one login only. -18006 ends without a toast, -102 shows the
        // retry toast, and neither sends NotifyLogin.
        MiCommplatform.setNextLoginCode(-18006);
        script(engine, "CallLogin", "{\"loginChannel\":\"\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        MiCommplatform.setNextLoginCode(-102);
        script(engine, "CallLogin", "{\"loginChannel\":\"\"}");
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(lastTo(engine, "NotifyLogin"));
    }

    @Test
    public void hasChannelLoginAnswersPerChannel() {
        // An empty loginChannel answers 1, while google answers 0.
        script(engine, "hasChannelLogin", "{\"loginChannel\":\"\"}");
        assertEquals("1", lastTo(engine, "hasChannelLogin"));
        script(engine, "hasChannelLogin", "{\"loginChannel\":\"google\"}");
        assertEquals("0", lastTo(engine, "hasChannelLogin"));
    }

    @Test
    public void roleDataReachesTheChannel() throws Exception {
        login();
        // All seven role fields are strings, the level included, and reach submitRoleData
        // unchanged. The join compares them in one assertion.
        script(engine, "CallUpdateRoleDate", "{\"role_id\":\"r7\",\"role_name\":\"Ace\",\"role_level\":\"12\","
                + "\"server_id\":\"s1\",\"server_name\":\"East\",\"zone_id\":\"z2\",\"zone_name\":\"Blue\"}");
        RoleData role = MiCommplatform.getInstance().getLastRoleData();
        assertEquals("r7 Ace 12 s1 East z2 Blue", String.join(" ", role.getRoleId(), role.getRoleName(), role.getLevel(),
                role.getServerId(), role.getServerName(), role.getZoneId(), role.getZoneName()));
    }

    @Test
    public void payOrderIsSentInYuanAndStaysUnpaid() throws Exception {
        // real_price is in the smallest unit and the order amount in whole units, so 600 becomes
        // 6. With no pay code set, MiCommplatform answers -1 and pay_result is 0. Code 0 gives 1
        // and -18004 gives 2.
        script(engine, "CallPayItem", "{\"real_price\":\"600\",\"bill_number\":\"B-42\"}");
        MiBuyInfo order = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals("B-42", order.getCpOrderId());
        assertEquals(6, order.getAmount());
        assertEquals("0", new JSONObject(lastTo(engine, "NotifyPayResult")).getString("pay_result"));

        MiCommplatform.setNextPayCode(0);
        script(engine, "CallPayItem", "{\"real_price\":\"600\",\"bill_number\":\"B-43\"}");
        assertEquals("1", new JSONObject(lastTo(engine, "NotifyPayResult")).getString("pay_result"));
        MiCommplatform.setNextPayCode(-18004);
        script(engine, "CallPayItem", "{\"real_price\":\"600\",\"bill_number\":\"B-44\"}");
        assertEquals("2", new JSONObject(lastTo(engine, "NotifyPayResult")).getString("pay_result"));
    }

    @Test
    public void logoutEndsTheUsersSession() throws Exception {
        // While signed in, CallUserData returns the current user. After logout, NotifyLogout
        // carries the old id and later user data no longer contains it.
        String userId = login().getString("user_id");
        script(engine, "CallUserData", "");
        assertEquals(userId, new JSONObject(lastTo(engine, "CallUserData")).getString("user_id"));

        script(engine, "CallLogout", "");
        assertEquals(userId, new JSONObject(lastTo(engine, "NotifyLogout")).getString("user_id"));
        script(engine, "CallUserData", "");
        assertFalse(lastTo(engine, "CallUserData").contains(userId));
    }

    @Test
    public void platformDataIsTheConfig() throws Exception {
        script(engine, "CallPlatformData", "");
        // Platform data is the config, checked here through its sdk_extent_module value.
        assertEquals("AlipayAuthModule", new JSONObject(lastTo(engine, "CallPlatformData")).getString("sdk_extent_module"));
    }

    @Test
    public void exitGameTellsAnalyticsThenEndsOnlyWhenConfirmed() {
        // hasChannelExitGame answers 1. By default the exit dialog answers 10001, the exit event
        // reaches analytics and the process exits with status 0. After setExitCode(10002) every
        // later dialog answers that code, and no exit happens, shown by a null status.
        script(engine, "hasChannelExitGame", "");
        assertEquals("1", lastTo(engine, "hasChannelExitGame"));

        assertEquals(Integer.valueOf(0), exitStatusOf(() -> script(engine, "CallExitGame", "")));
        assertTrue(analytics.heard.contains(AnalyticsManager.EVENT_EXIT_GAME));
        MiCommplatform.setExitCode(10002);
        assertNull(exitStatusOf(() -> script(engine, "CallExitGame", "")));
    }

    @Test
    public void metaDataComesFromApplicationThenActivity() {
        // Known keys answer their values and an unknown key an empty string. That still holds
        // after every activity's metaData is set to null, so the lookup copes with a missing
        // activity bundle.
        script(engine, "getMetaData", "channel_name");
        assertEquals("xiaomi", lastTo(engine, "getMetaData"));
        script(engine, "getMetaData", "game_orientation");
        assertEquals("landscape", lastTo(engine, "getMetaData"));
        script(engine, "getMetaData", "missing");
        assertEquals("", lastTo(engine, "getMetaData"));
        for (ActivityInfo info : shadowOf(controller.get().getPackageManager()).getInternalMutablePackageInfo(controller.get().getPackageName()).activities) {
            info.metaData = null;
        }
        script(engine, "getMetaData", "missing");
        assertEquals("", lastTo(engine, "getMetaData"));
    }

    @Test
    public void loggerCallsReachAnalyticsUnlessAFieldIsMissing() {
        // With key, type and data, the call reaches analytics as one event line. Without data it
        // is dropped, so only one event line is counted.
        script(engine, "CallLogger", "{\"key\":\"level_up\",\"type\":\"game\",\"data\":\"7\"}");
        assertTrue(analytics.heard.contains("event level_up game 7"));
        script(engine, "CallLogger", "{\"key\":\"level_up\",\"type\":\"game\"}");
        assertEquals(1, analytics.heard.stream().filter(s -> s.startsWith("event")).count());
    }

    @Test
    public void lifecycleReachesChannelAndAnalytics() throws Exception {
        login();
        Recorder payChannel = new Recorder();
        // A second pay channel is registered so the fan-out of onActivityResult can be checked. It
        // must hear request code 7 exactly once.
        com.dorratro.module.payment.PayChannelManager.getInstance().registerChannel("extra", new com.dorratro.module.payment.PayChannel() {
            public void initModules(android.app.Activity activity) { }
            public void pay(android.app.Activity activity, SdkParams.InitParams payInfo) { }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { payChannel.onActivityResult(requestCode, resultCode, data); }
        });
        MainActivity activity = controller.get();
        Bundle state = new Bundle();
        // Runs the pause, save, stop, restart, start, restore, newIntent and resume chain. The
        // direct callback calls follow, and then the activity is torn down.
        controller.pause().saveInstanceState(state).stop().restart().start().restoreInstanceState(state).newIntent(new Intent()).resume();
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        activity.onBackPressed();
        activity.onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();

        assertTrue(analytics.heard.containsAll(List.of("attach", "start", "resume", "pause", "save", "stop", "restart",
                AnalyticsManager.EVENT_RESTORE_INSTANCE_STATE, "newIntent", "result 7", "permissions 8", "destroy")));
        assertTrue(logged("native_plane").containsAll(List.of("onActivityCreate", "onActivityStart", "onActivityResume", "onActivityPause",
                "onSaveInstanceState", "onActivityStop", "onActivityRestart", "onRestoreInstanceState", "onNewIntent",
                "onActivityRequestPermissionsResult", "onActivityBackPressed", "onActivityConfigurationChanged", "onActivityDestroy")));
        assertEquals(List.of("result 7"), payChannel.heard);
        // The channel handler is both the default pay channel and the current login channel.
        assertEquals(2, logged("native_plane").stream().filter("onActivityResult"::equals).count());
    }

    @Test
    public void configSetsPlatformDataAndDebugAndBadConfigExits() throws Exception {
        // The config loaded at startup supplies app_id and turns on debug logging.
        assertEquals("2882303761", PlatformData.getConfigValue("app_id"));
        assertTrue(Logger.isDebug);

        // Two bad configs are tried in turn, a file that is not JSON and an empty path. Each time
        // statics are reset and Application.onCreate must exit with status 0. The finally block
        // puts back the property's earlier value so later tests load the normal config.
        File notJson = File.createTempFile("channel", ".txt");
        Files.write(notJson.toPath(), "debug=1".getBytes());
        String named = System.getProperty(ShadowParamsDecryptUtil.CONFIG_PROPERTY);
        try {
            for (String config : new String[]{notJson.getPath(), ""}) {
                System.setProperty(ShadowParamsDecryptUtil.CONFIG_PROPERTY, config);
                resetStatics();
                assertEquals(Integer.valueOf(0), exitStatusOf(() -> RuntimeEnvironment.getApplication().onCreate()));
            }
        } finally {
            System.setProperty(ShadowParamsDecryptUtil.CONFIG_PROPERTY, named);
        }
    }
}
