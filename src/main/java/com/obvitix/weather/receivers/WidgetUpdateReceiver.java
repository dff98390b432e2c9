/*
 * Turns time, date, locale, screen and killProcess broadcasts into redraws of the two widget
 * kinds. Each action sets three flags. The time widgets are always asked to redraw with the time
 * and date flags, while the weather widgets redraw only when the weather flag is set. A locale
 * change also runs a forced refresh of all weathers on a background thread, closes open activities
 * and hands the stored current weathers to App. At most one instance is registered, through
 * register and unregister.
 */
package com.obvitix.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvitix.weather.App;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;
import com.obvitix.weather.widget.WeatherWidgetV5_time;
import com.obvitix.weather.widget.WeatherWidgetV5_weather;

import java.util.List;

public class WidgetUpdateReceiver extends BroadcastReceiver{
	private static final String TAG = "WidgetUpdateReceiver";
	/**
	 * The single registered instance; null while unregistered, and guarded by the class lock in
	 * register and unregister.
	 */
	private static WidgetUpdateReceiver widgetUpdateReceiver;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		WeatherUtils.logE(TAG, action);
		// Every branch, including the final fallback, assigns all three finals, so any unmatched
		// action redraws everything.
		final boolean isTimeUpdate, isDateUpdate , isWeatherUpdate;
		if(action.equals(Intent.ACTION_TIME_TICK)){        //每一分钟的变化
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = false;
		}else if(action.equals(Intent.ACTION_DATE_CHANGED)             //系统日期被改变
				||action.equals(Intent.ACTION_TIMEZONE_CHANGED)        //系统时区被改变
				||action.equals(Intent.ACTION_TIME_CHANGED)){          //系统时间被改变
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = false;
		}else if(action.equals("android.intent.action.killProcess")){           //后台程序被杀
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = true;
			
		}else if(action.equals(Intent.ACTION_LOCALE_CHANGED)){           //语言发生改变，目前使用为当改变语言时，更新天气
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = true;
			
			// Runs off the caller's thread; the widget redraw below proceeds at once, without
			// waiting for the forced refresh to finish.
			Thread thread = new Thread(){

				@Override
				public void run() {
					WeatherUtils.logE(TAG, "locale changed,update all weathers");
					WeatherUtils.updateAllWeathers(context.getApplicationContext(), true);
					
					
					// Read after the forced refresh, so App receives the weathers as stored by
					// that refresh.
					LewaDbHelper dbHelper = LewaDbHelper.getInstance(context);
					List<CurrentWeather> curWeathers = dbHelper.getAllCurWeathers();
					//语言发生改变时，杀死所有的activity
					App.finishAll();
					App.setWeathers(context, curWeathers);
					
				}

			};
			
			thread.start();
			
		}
		else if(action.equals(Intent.ACTION_SCREEN_OFF)){               //锁屏
			// Screen off skips the clock and date but still redraws the weather widgets.
			isTimeUpdate = false;
			isDateUpdate = false;
			isWeatherUpdate = true;
		}
		else if(action.equals(Intent.ACTION_SCREEN_ON)){           //解屏
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = true;
		}
		else{
			isTimeUpdate = true;
			isDateUpdate = true;
			isWeatherUpdate = true;
		}
		
		// Each widget kind has its own catch, so a failure in the time widgets does not prevent
		// the weather widgets from updating.
		try {
			WeatherWidgetV5_time.updateWidgets(context, isTimeUpdate, isDateUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isWeatherUpdate){
			try {
				WeatherWidgetV5_weather.updateWidgets(context, isWeatherUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Registered at runtime because ACTION_TIME_TICK and the screen on/off actions are only
	 * delivered to receivers registered this way, not to ones declared in the manifest. A second
	 * call while already registered does nothing.
	 */
	public static void register(Context context){
		synchronized (WidgetUpdateReceiver.class) {
			if(widgetUpdateReceiver == null){
				widgetUpdateReceiver = new WidgetUpdateReceiver();
				IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_DATE_CHANGED);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				filter.addAction(Intent.ACTION_LOCALE_CHANGED);  //locale
				filter.addAction("android.intent.action.killProcess");
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				
				context.registerReceiver(widgetUpdateReceiver, filter);
			}
		}
	}
	
	public static void unregister(Context context){
		synchronized (WidgetUpdateReceiver.class) {
			if(widgetUpdateReceiver!=null){
				context.unregisterReceiver(widgetUpdateReceiver);
				// Clearing the field lets a later register call create and register a fresh
				// instance.
				widgetUpdateReceiver = null;
			}
		}
	}
	
}
