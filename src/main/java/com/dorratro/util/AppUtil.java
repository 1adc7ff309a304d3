/*
 * Reads device and package facts through a Context: screen orientation, API level, this app's
 * version code and name, whether a package is installed, and an MD5 of a package's first signing
 * certificate. A failed lookup returns a fixed default instead of throwing.
 */
package com.dorratro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

public class AppUtil {

	/**
	 * Only ORIENTATION_LANDSCAPE counts, so portrait and undefined orientations return false.
	 */
	public static boolean getLandscape(Context context) {
		boolean bLandscape = false;
		if (context != null) {
			Configuration configuration = context.getResources()
					.getConfiguration();
			int ori = configuration.orientation;
			// A null context reports portrait.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				bLandscape = true;
			}

		}

		return bLandscape;
	}

	public final static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	public final static int getVCode(Context context) {
		// The value stays -1 if the package lookup fails.
		int vcode = -1;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packInfo != null) {
				vcode = packInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vcode;
	}

	public final static String getVName(Context context) {
		// The value stays "" if the package lookup fails.
		String version = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packInfo != null) {
				version = packInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo pi = null;
		try {
			// Any package found by name counts as installed; the signature flag only changes what
			// gets loaded.
			pi = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {

		}

		return pi != null;
	}

	public static String getSignature(Context context, String packageName){
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if( pi != null){
			// Only the first signature is hashed, so a package signed with several certificates is
			// identified by that one alone.
			return MD5Util.toMD5(pi.signatures[0].toByteArray());
		}

		// An empty string means the package was not found.
		return "";

	}
}
