/*
 * Hashes the installed APK file with MD5 on a background thread and stores the result in the
 * static apkMd5 field.
 */
package com.dorratro.util;

import android.content.Context;

import com.dorratro.sdk.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class APKInfoUtil {

    /**
     * The field stays null until the background read finishes, and nothing notifies callers when
     * it does.
     */
    public static String apkMd5;
    public static void loadApkMD5(final Context context) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = context.getPackageResourcePath();
                try {
                    FileInputStream in = new FileInputStream(path);
                    byte[]  bytes;
                    // The whole APK is read into memory before hashing.
                    bytes = IOUtil.in2bytes(in);
                    apkMd5 = MD5Util.toMD5(bytes);
                    Logger.d(apkMd5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        t.start();

    }
}
