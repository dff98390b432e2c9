/*
 * Application object of the launcher: it starts the weather app after the theme application base
 * has set up, stops it on terminate, and offers screen-size checks.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.content.res.Configuration;

import com.obvitix.themechooser.ThemeAppliction;

/**
 * The application of the launcher; it hosts the weather app and the theme chooser.
 */
public class LauncherApplication extends ThemeAppliction {

	@Override
	public void onCreate() {
		super.onCreate();
		WeatherHelp.initWeatherApp(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		WeatherHelp.uninitWeatherApp(this);
	}

	private static int getScreenSize(Context context) {
		// Keeps only the size bits of screenLayout; the sizes are ordered, so an xlarge screen
		// also counts as large.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isLargeScreen(Context context) {
		return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isExLargeScreen(Context context) {
		return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
