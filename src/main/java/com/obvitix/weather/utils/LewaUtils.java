/*
 * Builds a User-Agent string for HttpUtils.httpGet from the app's package name and version name,
 * the Android release and the device model.
 */
package com.obvitix.weather.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LewaUtils {

	/**
	 * "packageName/versionName (Android release; model)", or null when the package is unknown.
	 */
	public static String getUserAgent(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
					+ Build.MODEL + ")";
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
