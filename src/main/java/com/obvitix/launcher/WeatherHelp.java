/*
 * Static pass-through that hands an Application to the weather package's App for initialisation
 * and teardown.
 */
package com.obvitix.launcher;

import android.app.Application;

public class WeatherHelp {
	public static void initWeatherApp(Application app) {
		com.obvitix.weather.App.initWeatherApp(app);
	}
	
	public static void uninitWeatherApp(Application app) {
		com.obvitix.weather.App.uninitWeatherApp(app);
	}
}
