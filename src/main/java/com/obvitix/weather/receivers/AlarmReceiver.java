/*
 * Handles three broadcasts. After boot, it clears stored weather warnings, schedules the
 * warning-clear and periodic update alarms, and starts LocateService. When the warning-clear alarm
 * fires, it clears the warnings and schedules the next clear. On a connectivity change, it
 * refreshes all weathers once the network is usable.
 */
package com.obvitix.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.service.LocateService;
import com.obvitix.weather.utils.WeatherUtils;

public class AlarmReceiver extends BroadcastReceiver{
	private static final String TAG = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			WeatherUtils.logE(TAG, "onreceive boot complete");
			
			//clear warningDatas
			LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
			dbHelper.clearWaringWeather();
			// Rescheduled right after clearing, since alarms set before a reboot do not survive
			// it.
			WeatherUtils.setClearWarningWeatherTask(context, 0, true);
			
			//set update task
			WeatherUtils.setWeatherUpdateTask(context, Constants.UPDATE_ALERM_TIME, true);
			
			//start locate service
			Intent mIntent = new Intent(context, LocateService.class);
			context.startService(mIntent);

		}else if(action.equals("com.obvitix.weather.clearwarningweather")){
			SharedPreferences sp = context.getSharedPreferences("weather", Context.MODE_PRIVATE);
			// Resets this flag to false before the clear task is scheduled again below.
			sp.edit().putBoolean("set_alerm_clear_warning_weather", false).commit();
			
			LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
			dbHelper.clearWaringWeather();
			WeatherUtils.writeLogToSDCard("clear warning weather", WeatherUtils.WEATHER_LOG);
			WeatherUtils.setClearWarningWeatherTask(context, 0, false);

		}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			// The network check and refresh run on a new thread, so they stay off the thread that
			// calls onReceive.
			Thread thread = new Thread(){

				@Override
				public void run() {
					if(WeatherUtils.isNetworkValid(context)){
						WeatherUtils.updateAllWeathers(context, false);
					}
				}

			};
			
			thread.start();
		}
		
	}

}
