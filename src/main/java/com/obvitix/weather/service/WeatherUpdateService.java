/*
 * Refreshes weather for all saved cities, first requesting a location fix when the network is
 * usable and the auto-located city's data is due. A start either requests location with this
 * service as listener, or runs the update directly on a new thread; a locate-failure broadcast
 * also falls back to that thread. The listener callback and run finish the same way: update all
 * weathers, clear the running flag and listener, refresh the cached current weathers and stop the
 * service. While the static flag is set, further starts only log.
 */
package com.obvitix.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ResultData;
import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

public class WeatherUpdateService extends Service implements WeatherUtils.OnGetLocatedDataListener, Runnable{
	private static final String TAG = "WeatherUpdateService";
	
	//protect weather update thread nonrepeat getting weather data
	private static volatile boolean isThreadRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The locate-failure receiver is registered only on this path, and onDestroy unregisters
		// it.
		if(!isThreadRunning){
			IntentFilter filter = new IntentFilter();
			//定位失败时直接更新所有城市的天气
			filter.addAction(WeatherUtils.LocateFail);
			registerReceiver(receiver, filter);
			if(WeatherUtils.isWriteLogToSD)
				WeatherUtils.writeLogToSDCard("\n WeatherUpdateService start", WeatherUtils.WEATHER_LOG);
			isThreadRunning = true;
			
			/********************************************* location update *********************************************/
			//先获取当前自动定位城市
			LewaDbHelper dbHelper = LewaDbHelper.getInstance(this);
			// Fetched with an empty name and true; a null result, an unusable network or data that
			// is not yet due skips locating and updates directly.
			final CurrentWeather curWeather_located = dbHelper.getCurWeather("", true);
			if(WeatherUtils.isNetworkValid(getApplicationContext()) && curWeather_located != null 
					&& WeatherUtils.isWeatherShouldeUpdate(curWeather_located)){
				WeatherUtils.setGetLocateDataListener(this);
				WeatherUtils.getLocationOptional(getApplicationContext());
			}else{
				new Thread(this).start();
			}
			/********************************************* end of location update *********************************************/
			
			SharedPreferences sp = getSharedPreferences("weather", Context.MODE_PRIVATE);
			// The update flag is cleared and the next periodic alarm scheduled at start, before
			// the update itself finishes.
			sp.edit().putBoolean("set_alerm_update", false).commit();
			WeatherUtils.setWeatherUpdateTask(this.getApplicationContext(), Constants.UPDATE_ALERM_TIME, false);
		}else{
			WeatherUtils.logE(TAG, "WeatherUpdateService is already running");
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onGetLocatedData(ResultData resultData) {
		
		// Called once location data arrives; all cities are then refreshed without force.
		WeatherUtils.updateAllWeathers(getApplicationContext(), false);
		
		// Clearing the flag before stopSelf lets the next start begin a new update.
		isThreadRunning = false;
		WeatherUtils.setGetLocateDataListener(null);
		WeatherUtils.setCurWeathers(this);

		stopSelf();
	}

	@Override
	public boolean isForceRefresh() {
		return false;
	}
	
	@Override
	public void run() {
		WeatherUtils.updateAllWeathers(getApplicationContext(), false);
		
		isThreadRunning = false;
		WeatherUtils.setGetLocateDataListener(null);
		WeatherUtils.setCurWeathers(this);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Falls back to the direct update thread when locating fails, so the service still refreshes
	 * and stops.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(WeatherUtils.LocateFail)){
				new Thread(WeatherUpdateService.this).start();
			}
		}

	};
	
}
