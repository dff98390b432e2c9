package com.obvitix.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvitix.weather.utils.WeatherUtils;

/**
 * Started at boot: asks for the current city once, then stops. The result arrives through the
 * location broadcasts.
 */
public class LocateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WeatherUtils.getLocationOptional(getApplicationContext());
		stopSelf();
		return START_NOT_STICKY;
	}
}
