/*
 * Redraws both widget kinds with every flag set each time the service is started, and logs each
 * start to the SD card log. It requests its own start again from onDestroy, so destroying it leads
 * to a new start and another redraw.
 */
package com.obvitix.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.widget.WeatherWidgetV5_time;
import com.obvitix.weather.widget.WeatherWidgetV5_weather;

public class ActiveWidgetService extends Service{
	private static final String TAG = "ActiveWidgetService";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WeatherUtils.logE(TAG, "onStartCommand");
		WeatherUtils.writeLogToSDCard("ActiveWidgetService onStartCommand() \n", WeatherUtils.WEATHER_LOG);
		try {
			WeatherWidgetV5_time.updateWidgets(this, true, true);
			WeatherWidgetV5_weather.updateWidgets(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A start request for this same class, so onStartCommand runs again and the widgets are
		// redrawn.
		Intent intent = new Intent(getApplicationContext(), ActiveWidgetService.class);
		startService(intent);
	}
	
}
