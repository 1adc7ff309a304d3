/*
 * Drives the script's doAuth call on a started MainActivity and checks each outcome. Alipay opens
 * with the configured auth URL. The SDK shows its not-installed and too-frequent toasts. A result
 * callback reaches the script as auth_result. A denied permission gives a toast, and an unknown
 * auth channel is only logged. Permissions are either granted on the application up front or
 * answered through the activity's pending request.
 */
package com.dorratro.module.achieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.OpenAuthTask;
import com.dorratro.ShellTest;
import com.dorratro.module.auth.AuthModuleScheduler;
import com.dorratro.sdk.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** doAuth from the script: the module named in sdk_extent_module, with the real Alipay SDK. */
public class AlipayAuthModuleTest extends ShellTest {
    /**
     * auth_channel names the module class to load; auth_app_id is the app_id expected inside the
     * auth URL.
     */
    private static final String AUTH = "{\"auth_channel\":\"com.dorratro.module.achieve.AlipayAuthModule\",\"auth_app_id\":\"2021001\"}";
    /**
     * The two permissions doAuth needs; answerPermissions pairs its grant codes with them by
     * index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SDK refuses a call within seconds of its last one (kept in a static field that
        // outlives a test) or of the clock's start as too frequent.
        OpenAuthTask.f = 0;
        // Moves the main looper's clock ten seconds forward so the first doAuth call is not
        // refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void grantedAuthOpensAlipayWithTheConfiguredAuthUrl() throws Exception {
        // Installs a package under Alipay's name so the SDK finds it and opens it.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = 200;
        alipay.versionName = "10.5.0";
        alipay.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        grantPermissions();

        script(MainActivity.engine, "doAuth", AUTH);

        // The SDK opens Alipay from a thread of its own.
        Intent opened = null;
        // Polls up to 100 times at 50 ms, about five seconds in all, running posted main-thread
        // work before each check for a started activity.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(alipay.packageName, opened.getPackage());
        // The payload query parameter is Base64; the decoded text holds the auth URL
        // percent-encoded, which is why the expected URL goes through Uri.encode.
        String payload = new String(Base64.getDecoder().decode(opened.getData().getQueryParameter("payload")), StandardCharsets.UTF_8);
        assertTrue(payload.contains(Uri.encode("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=2021001&scope=auth_user&state=init")));
    }

    @Test
    public void authResultsReachTheScriptOrAToast() throws Exception {
        grantPermissions();
        script(MainActivity.engine, "doAuth", AUTH);
        // With no Alipay package installed, the first call ends in the not-installed toast.
        assertEquals("未安装支付宝,请下载支付宝!", ShadowToast.getTextOfLatestToast());
        script(MainActivity.engine, "doAuth", AUTH);
        // An immediate second call is refused as too frequent, since the clock has not moved.
        assertEquals("操作频繁,请稍后再试!", ShadowToast.getTextOfLatestToast());

        AlipayAuthModule module = (AlipayAuthModule) AuthModuleScheduler.getInstance().getModule(AlipayAuthModule.class.getName());
        Bundle result = new Bundle();
        result.putString("auth_code", "c-9");
        // Calls the module's callback directly with code 9000 and an auth_code; the script then
        // receives the bundle's values as JSON under auth_result.
        module.authCallback.onResult(9000, "ok", result);
        assertEquals("c-9", new JSONObject(lastTo(MainActivity.engine, "auth_result")).getString("auth_code"));
    }

    @Test
    public void deniedPermissionShowsTheToast() {
        script(MainActivity.engine, "doAuth", AUTH);
        // The second permission is denied, so the module shows its missing-permission toast
        // instead of opening Alipay.
        answerPermissions(activity, PERMISSIONS, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("缺少权限无法,开启支付宝!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAuthChannelIsOnlyLogged() {
        grantPermissions();
        // A class name that cannot be loaded gives no toast, only the log line under the
        // native_plane tag.
        script(MainActivity.engine, "doAuth", "{\"auth_channel\":\"com.example.Nope\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(logged("native_plane").contains("登录渠道错误 com.example.Nope"));
    }
}

