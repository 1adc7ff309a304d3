package com.dorratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorratro.module.auth.AuthModuleScheduler;
import com.dorratro.module.lifecycle.AnalyticsManager;
import com.dorratro.module.login.LoginChannelManager;
import com.dorratro.module.payment.PayChannelManager;
import com.dorratro.sdk.ChannelEventWrapper;
import com.dorratro.sdk.GetPhoneSDK;
import com.dorratro.sdk.Logger;
import com.dorratro.sdk.MainActivity;
import com.dorratro.sdk.PlatformData;
import com.dorratro.sdk.SdkParams;
import com.dorratro.sdk.UserSession;
import com.dorratro.tools.WebViewTool;
import com.dorratro.util.ShadowParamsDecryptUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test on the app as the manifest starts it, with the channel config of
 * src/test/resources/channel.json, and clears the app's singletons afterwards, since Robolectric
 * keeps static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTest {

    @BeforeClass
    public static void nameChannelConfig() {
        System.setProperty(ShadowParamsDecryptUtil.CONFIG_PROPERTY, ShellTest.class.getResource("/channel.json").getPath());
    }

    @After
    public void resetStatics() throws Exception {
        Class<?>[] singletons = {ChannelEventWrapper.class, LoginChannelManager.class, PayChannelManager.class,
                AuthModuleScheduler.class, AnalyticsManager.class, GetPhoneSDK.class, WebViewTool.class,
                MainActivity.class, GlobalConstants.class, MiCommplatform.class};
        for (Class<?> cls : singletons) {
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set(PlatformData.class, "helper", new SdkParams.ConfigParams());
        set(UserSession.class, "loginParams", new SdkParams.LoginParams());
        set(UserSession.class, "roleData", new SdkParams.LoginParams());
        Logger.isDebug = false;
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the tasks posted to the main looper, as the app's own thread would. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script's call: runs the interface registered under name, then the work it posted. */
    protected static void script(EgretNativeAndroid engine, String name, String message) {
        if (!engine.callFromScript(name, message)) {
            throw new AssertionError("no interface " + name);
        }
        idle();
    }

    /** The last message that native sent to the script under name, or null. */
    protected static String lastTo(EgretNativeAndroid engine, String name) {
        List<EgretNativeAndroid.ScriptMessage> messages = engine.getMessagesToScript();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).name.equals(name)) {
                return messages.get(i).message;
            }
        }
        return null;
    }

    /** The messages logged under tag, or under every tag when it is null, oldest first. */
    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : tag == null ? ShadowLog.getLogs() : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Answers the activity's pending permission request as the system's dialog would. */
    protected static void answerPermissions(Activity activity, String[] permissions, int... grantResults) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults));
        idle();
    }

    /** Thrown in place of System.exit while a test traps it. */
    protected static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs work; the exit status it asked for, or null when it left the process running. */
    @SuppressWarnings("removal")
    protected static Integer exitStatusOf(Runnable work) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            work.run();
            return null;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrapped) {
                    return ((ExitTrapped) t).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
