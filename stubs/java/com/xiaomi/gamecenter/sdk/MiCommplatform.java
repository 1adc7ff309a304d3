/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service, not rebuilt here). It answers
 * each call at once: init succeeds, a login signs in a fresh account, a payment stays unpaid, the
 * exit dialog confirms, real-name verification fails. Only a test's or a run's own call to the
 * static setters below changes the next answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_UNPAID = -1;
    public static final int EXIT_CONFIRMED = 10001;

    private static MiCommplatform instance;
    private static Integer nextLoginCode;
    private static Integer nextPayCode;
    private static Integer exitCode;

    private MiAppInfo appInfo;
    private Activity mainActivity;
    private MiBuyInfo lastBuyInfo;
    private RoleData lastRoleData;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** The code of the next login's answer only, e.g. -18006 or a failure. */
    public static void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /** The code of the next payment's answer only: 0 paid, -18004 cancelled. */
    public static void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** The code that every later exit dialog answers. */
    public static void setExitCode(int code) {
        exitCode = code;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = nextLoginCode == null ? LOGIN_SUCCESS : nextLoginCode;
        nextLoginCode = null;
        MiAccountInfo account = code == LOGIN_SUCCESS
                ? new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()) : null;
        listener.finishLoginProcess(code, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        int code = nextPayCode == null ? PAY_UNPAID : nextPayCode;
        nextPayCode = null;
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode == null ? EXIT_CONFIRMED : exitCode);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        lastRoleData = roleData;
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        listener.closeProgress();
        listener.onFailure();
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public RoleData getLastRoleData() {
        return lastRoleData;
    }
}
