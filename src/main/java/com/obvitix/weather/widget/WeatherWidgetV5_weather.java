/*
 * Redraws the weather home-screen widget from the app database. It takes the first city from
 * getAllCurWeathers and converts its current temperature, and the first forecast's low and high,
 * into the unit saved in preferences. It then picks the widget icon for the weather code and sends
 * one RemoteViews to every placed instance. With no saved city the widget shows the no-data text,
 * blank temperatures and the default icon.
 */
package com.obvitix.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.constant.Constants;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.List;

/**
 * 天气桌面插件: the first saved city with its condition icon, the current temperature and the
 * day's range, in the chosen unit.
 */
public class WeatherWidgetV5_weather extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, true);
	}

	public static void updateWidgets(Context context, boolean isWeatherUpdate) {
		if (!isWeatherUpdate) {
			return;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, WeatherWidgetV5_weather.class));
		if (ids == null || ids.length == 0) {
			return;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_v5_weather);
		LewaDbHelper helper = LewaDbHelper.getInstance(context);
		List<CurrentWeather> weathers = helper.getAllCurWeathers();
		String city = context.getString(R.string.no_weather_data);
		String temp = "";
		String range = "";
		int code = Constants.DEFAULTICONCODE;
		// An empty list keeps the defaults set above: the no-data string, empty temperature texts
		// and DEFAULTICONCODE.
		if (weathers.size() > 0) {
			CurrentWeather weather = weathers.get(0);
			int temp_unit = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
					.getInt(Constants.TEMP_UNIT_SETTING, Constants.TEMP_UNIT_CELSIUS);
			city = weather.getCityName();
			code = weather.getCode();
			// A current temperature that is not an integer leaves temp empty instead of failing
			// the whole update.
			try {
				temp = WeatherUtils.convertTemp(temp_unit, Integer.parseInt(weather.getCurTemp())) + Constants.TEMP_UNIT;
			} catch (NumberFormatException e) {
				// no current temperature yet ("暂无" or a city without data)
			}
			List<ForcastWeather> forcasts = helper.getForcastWeather(weather.getCityCode(), weather.isLocated());
			if (forcasts.size() > 0) {
				// parseRange gives low at index 0 and high at index 1. Each is converted
				// separately and suffixed with TEMP_UNIT, with TEMP_SEPRATE between them.
				int[] low_high = WeatherUtils.parseRange(forcasts.get(0).getTemp());
				range = WeatherUtils.convertTemp(temp_unit, low_high[0]) + Constants.TEMP_UNIT + Constants.TEMP_SEPRATE
						+ WeatherUtils.convertTemp(temp_unit, low_high[1]) + Constants.TEMP_UNIT;
			}
		}
		int icon = WeatherUtils.getDrawableId(context, Constants.WIDGET_ICON_BASE_NAME + code);
		// An id of 0 means no drawable matched this code, so the default code's icon is used
		// instead.
		if (icon == 0) {
			icon = WeatherUtils.getDrawableId(context, Constants.WIDGET_ICON_BASE_NAME + Constants.DEFAULTICONCODE);
		}
		views.setTextViewText(R.id.v5_widget_city, city);
		views.setImageViewResource(R.id.v5_widget_weather_icon, icon);
		views.setTextViewText(R.id.v5_widget_temp_degree, temp);
		views.setTextViewText(R.id.v5_widget_temp_range, range);
		manager.updateAppWidget(ids, views);
	}
}
