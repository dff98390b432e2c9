/*
 * Redraws the clock home-screen widget. Each update formats the current hour, minute, date and
 * weekday into one RemoteViews and pushes it to every placed instance at once. Callers say which
 * parts changed; when neither changed, or no widget is placed, nothing happens.
 */
package com.obvitix.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.obvitix.weather.R;
import com.obvitix.weather.utils.DateUtils;

import java.util.Calendar;

/**
 * 时间桌面插件: the time, the date and the day of the week.
 */
public class WeatherWidgetV5_time extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, true, true);
	}

	/**
	 * Redraws every placed time widget when the time or the date is to be refreshed.
	 */
	public static void updateWidgets(Context context, boolean isTimeUpdate, boolean isDateUpdate) {
		if (!isTimeUpdate && !isDateUpdate) {
			return;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, WeatherWidgetV5_time.class));
		if (ids == null || ids.length == 0) {
			return;
		}
		Calendar now = Calendar.getInstance();
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_v5_time);
		views.setTextViewText(R.id.v5_widget_time_hour1,
				DateFormat.format(DateFormat.is24HourFormat(context) ? "kk" : "hh", now));
		views.setTextViewText(R.id.v5_widget_time_minute1, DateFormat.format("mm", now));
		views.setTextViewText(R.id.v5_widget_date_solar, DateFormat.getDateFormat(context).format(now.getTime()));
		// Calendar numbers the days 1 for Sunday through 7 for Saturday, and that number is passed
		// to DateUtils.getDayOfWeek as is.
		views.setTextViewText(R.id.v5_widget_week, DateUtils.getDayOfWeek(context, now.get(Calendar.DAY_OF_WEEK)));
		manager.updateAppWidget(ids, views);
	}
}
