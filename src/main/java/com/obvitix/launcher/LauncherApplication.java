package com.obvitix.launcher;

import android.app.Application;

/**
 * The application of the launcher; it hosts the weather app.
 */
public class LauncherApplication extends Application {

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
}
