/*
 * Checks the utility classes directly against the Robolectric application: Http callbacks, AesCBC
 * round trips, APK hashing, package and orientation queries, and permission requests through
 * ActivityResultInitiator. Work that finishes later is awaited by polling with short sleeps. The
 * main looper runs between polls wherever the answer is posted to it.
 */
package com.dorratro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dorratro.Loopback;
import com.dorratro.ShellTest;
import com.dorratro.util.result.ActivityResultInitiator;
import com.dorratro.util.result.BooleanResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class UtilTest extends ShellTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs a request and waits until its answer is posted back: "ok body" or "fail". */
    private static String request(Runnable call, List<String> answers) throws Exception {
        call.run();
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return answers.get(0);
    }

    private static Http.HttpCallBack into(List<String> answers) {
        // The thread that builds the callback is remembered, so each answer records whether it ran
        // on that thread. A mismatch shows up as wrong thread in the text.
        Thread caller = Thread.currentThread();
        return new Http.HttpCallBack() {
            public void onSuccess(String result) { answers.add((Thread.currentThread() == caller ? "ok " : "wrong thread ") + result); }
            public void onFail(Exception e) { answers.add(Thread.currentThread() == caller ? "fail" : "wrong thread"); }
        };
    }

    @Test
    public void httpDeliversBodiesAndFailuresOnTheCallersLooper() throws Exception {
        try (Loopback ok = new Loopback(200, "pong".getBytes()); Loopback broken = new Loopback(500, "x".getBytes())) {
            List<String> get = new ArrayList<>(), post = new ArrayList<>(), error = new ArrayList<>(), refused = new ArrayList<>();
            assertEquals("ok pong", request(() -> new Http().execute(ok.url("/ping"), into(get)), get));
            // With a body, the request answers here with that body. Status 500 and a closed port
            // both reach onFail.
            assertEquals("ok {\"a\":1}", request(() -> new Http().execute(ok.url("/echo"), "{\"a\":1}", into(post)), post));
            assertEquals("fail", request(() -> new Http().execute(broken.url("/"), into(error)), error));
            // The URL is taken before closing, so the last request targets a port with no
            // listener.
            String closed = broken.url("/");
            broken.close();
            assertEquals("fail", request(() -> new Http().execute(closed, into(refused)), refused));
        }
    }

    @Test
    public void aesDecryptsWhatItEncryptedAndRejectsAWrongKey() {
        // The same key and IV decrypt back to the text. Swapping the key's halves makes decrypt
        // return null and decryptString return an empty string.
        byte[] secret = AesCBC.encrypt("channel-config".getBytes(), "0123456789abcdef", "fedcba9876543210");
        assertEquals("channel-config", AesCBC.decryptString(secret, "0123456789abcdef", "fedcba9876543210"));
        assertNull(AesCBC.decrypt(secret, "abcdef0123456789", "fedcba9876543210"));
        assertEquals("", AesCBC.decryptString(secret, "abcdef0123456789", "fedcba9876543210"));
    }

    @Test
    public void apkMd5IsTheMd5OfThePackageFile() throws Exception {
        APKInfoUtil.loadApkMD5(context);
        // apkMd5 can still be null when loadApkMD5 returns, so the test waits up to about five
        // seconds for it.
        for (int i = 0; i < 500 && APKInfoUtil.apkMd5 == null; i++) {
            Thread.sleep(10);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(context.getPackageResourcePath())));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads to 32 hex digits.
        // A digest starting with byte 0x0a therefore still prints as 0a.
        assertEquals(String.format("%032x", new java.math.BigInteger(1, digest)), APKInfoUtil.apkMd5);
    }

    @Test
    public void appUtilReadsPackagesAndOrientation() throws Exception {
        assertEquals(1, AppUtil.getVCode(context));
        assertEquals("1.0", AppUtil.getVName(context));
        assertFalse(AppUtil.getLandscape(context));
        // +land switches the configuration to landscape for contexts fetched afterwards, so the
        // application is fetched again.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(AppUtil.getLandscape(RuntimeEnvironment.getApplication()));

        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        signed.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(context.getPackageManager()).installPackage(signed);
        assertTrue(AppUtil.isAppInstalled(context, "com.example.signed"));
        assertFalse(AppUtil.isAppInstalled(context, "com.example.absent"));
        // The signature string is pinned for the bytes {1, 2, 3}. A package that is not installed
        // gives an empty string.
        assertEquals("5289df737df57326fcdd22597afb1fac", AppUtil.getSignature(context, "com.example.signed"));
        assertEquals("", AppUtil.getSignature(context, "com.example.absent"));
    }

    @Test
    public void permissionRequestIsTrueOnlyWhenAllAreGranted() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        BooleanResultCallback callback = results::add;
        ActivityResultInitiator.newInstance(activity).requestPermissions(permissions, callback);
        // The first request gets one denial among its answers and reports false. After both
        // permissions are granted, the second request reports true once the looper runs, with no
        // answer step.
        answerPermissions(activity, permissions, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ActivityResultInitiator.newInstance(activity).requestPermissions(permissions, callback);
        idle();
        assertArrayEquals(new Boolean[]{false, true}, results.toArray());
    }
}
