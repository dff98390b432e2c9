/*
 * Static helpers that parse and format date strings from the weather server, and compare a server
 * day with the current local day. Each call builds its own SimpleDateFormat in the device's time
 * zone. Parse failures are caught and answered with a fallback value rather than an exception.
 */
package com.obvitix.weather.utils;

import android.content.Context;

import com.obvitix.weather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	private static final String TAG = "DateUtils";

	/**
	 * 
	 * @param context
	 * @param dayOfWeek 1:sunday 2:Moday 3:Tuesday 4:Wednesday 5:Thursday 6:Friday 7:Saturday
	 * @return
	 */
	public static String getDayOfWeek(Context context, int dayOfWeek){
		// The given value is used unchanged as the index into the dayofweek string array.
		String[] arrays = context.getResources().getStringArray(R.array.dayofweek);
		return arrays[dayOfWeek];
	}
	
	/**
	 * convert gmt time to timestamp
	 * @param time
	 * @return
	 */
	public static long parseGmtTime(String time){
		// Stays -1 when parsing fails, e.g. on text not matching the weekday, day, English month,
		// year, time and zone pattern below, so -1 means no time.
		long timestamp = -1;
		try {
			// Locale.ENGLISH keeps weekday and month names parsing the same regardless of device
			// language.
			SimpleDateFormat GMT_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			Date date = GMT_FORMAT.parse(time);
			timestamp = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	/**
	 * Returns a new formatter on each call, set to the device's default time zone.
	 */
	public static SimpleDateFormat getFormatter(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		formatter.setTimeZone(Calendar.getInstance().getTimeZone());
		return formatter;
	}
	
	/**
	 * Parses a month/day/year string; on a parse error the current date and time is returned, so a
	 * bad server day reads as today.
	 */
	public static Calendar formatServerDay(String startDay) {
		Calendar calendar;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyyy");
			formatter.setTimeZone(Calendar.getInstance().getTimeZone());
			Date startDate = formatter.parse(startDay);
			calendar = Calendar.getInstance();
			calendar.setTime(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
			calendar = Calendar.getInstance();
		}
		return calendar;
	}
	
	/**
	 * compare server_calendar to local_calendar
	 * @param server_calendar
	 * @return  0 today , 1 tomorrow , 2 over 2days
	 */
	public static int compareCalendar(Calendar server_calendar){
		Calendar local_calendar = Calendar.getInstance();
		int server_year = server_calendar.get(Calendar.YEAR);
		int local_year = local_calendar.get(Calendar.YEAR);
		// A date in the next calendar year returns 1 for January 1 seen on December 31, else 2.
		// Otherwise only the day of year is compared.
		if(server_year == local_year + 1){ //across a year
			return server_calendar.get(Calendar.DAY_OF_YEAR) == 1 && local_calendar.get(Calendar.DAY_OF_YEAR)
					== local_calendar.getActualMaximum(Calendar.DAY_OF_YEAR) ? 1 : 2;
		}else{
			// Within the same year, or any other year gap, only day-of-year numbers are compared:
			// with local day 45, server day 45 gives 0, 46 gives 1, and 47 or 44 gives 2.
			int server_day = server_calendar.get(Calendar.DAY_OF_YEAR);
			int local_day = local_calendar.get(Calendar.DAY_OF_YEAR);
			WeatherUtils.logE(TAG, "server_day: " + server_day + " local_day: " + local_day);
			if(server_day == local_day){
				return 0;
			}else if(server_day == local_day + 1){
				return 1;
			}else{
				return 2;
			}
		}
	}
	
	/**
	 * Rewrites month/day/year hour:minute as month-day hour:minute, dropping the year; if parsing
	 * fails, the input string is returned unchanged.
	 */
	public static String formatPublishDate(String publishTime){
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyyy HH:mm");
			formatter.setTimeZone(Calendar.getInstance().getTimeZone());
			Date startDate = formatter.parse(publishTime);
			// The same formatter, already in the local time zone, is reused for output by swapping
			// its pattern.
			formatter.applyPattern("MM-dd HH:mm");
			publishTime = formatter.format(startDate);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return publishTime;
	}
}
