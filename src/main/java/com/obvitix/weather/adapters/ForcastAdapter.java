/*
 * Lists forecast days, one row per ForcastWeather in the list given at construction. Each row
 * shows a day label, an icon chosen by weather code, the condition text and a low/high temperature
 * pair. The label is "today" or "tomorrow" when DateUtils.compareCalendar returns 0 or 1, and a
 * weekday name otherwise. Temperatures are parsed from a range string and converted with the unit
 * fixed at construction.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.ForcastWeather;
import com.obvitix.weather.utils.DateUtils;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.Calendar;
import java.util.List;

public class ForcastAdapter extends BaseAdapter {
	private List<ForcastWeather> forcastWeathers;
	private Context mContext;
	/**
	 * Unit code passed to WeatherUtils.convertTemp for both ends of every range; it stays fixed
	 * for the adapter's lifetime.
	 */
	private int temp_unit;
	private static final String TAG = "ForcastAdapter";
	
	public ForcastAdapter(Context context, List<ForcastWeather> list, int temp_unit){
		this.forcastWeathers = list;
		this.mContext = context;
		this.temp_unit = temp_unit;
	}
	@Override
	public int getCount() {
	    return forcastWeathers.size();
	}

	@Override
	public Object getItem(int position) {
		return forcastWeathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.lewa_forecast_item, null);
			holder.lewa_dayofweek = (TextView) view.findViewById(R.id.lewa_dayofweek);
			holder.lewa_forcast_icon = (ImageView) view.findViewById(R.id.lewa_forcast_icon);
			holder.lewa_forcast_condition = (TextView) view.findViewById(R.id.lewa_forcast_condition);
			holder.lewa_forcast_temp_min = (TextView) view.findViewById(R.id.lewa_forcast_temp_min);
			holder.lewa_forcast_temp_max = (TextView) view.findViewById(R.id.lewa_forcast_temp_max);
			// The high-temperature colour is set once at inflation; recycled rows keep it, so it
			// is not set again on each bind.
			holder.lewa_forcast_temp_max.setTextColor(mContext.getResources().getColor(R.color.high_temp_color));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		ForcastWeather forcastWeather = forcastWeathers.get(position);
		Calendar server_calendar = Calendar.getInstance();
		server_calendar = forcastWeather.getCalendar();
		// 0 and 1 pick a relative label; any other result falls through to the weekday name from
		// getDayOfWeek.
		int compare  = DateUtils.compareCalendar(server_calendar);
		String dayOfWeek;
		if(compare == 0){
			dayOfWeek = mContext.getString(R.string.taday);
		}else if(compare == 1){
			dayOfWeek = mContext.getString(R.string.tomorrow);
		}else{
		    dayOfWeek = DateUtils.getDayOfWeek(mContext, forcastWeather.getDayOfWeek());
		}
		
		holder.lewa_dayofweek.setText(dayOfWeek);
		// The icon is found by a resource name built from the code, e.g. code 3 gives
		// "weather_icon_3".
		holder.lewa_forcast_icon.setImageResource(WeatherUtils.getDrawableId(mContext, "weather_icon_" + forcastWeather.getWeather_code()));
		holder.lewa_forcast_condition.setText(forcastWeather.getCondition());
		// Index 0 is shown as the low with a trailing "°/" and index 1 as the high, so a converted
		// pair of 12 and 20 reads "12°/20°".
		int[] temp = WeatherUtils.parseRange(forcastWeather.getTemp());
		holder.lewa_forcast_temp_min.setText(WeatherUtils.convertTemp(temp_unit, temp[0])+"°/");
		holder.lewa_forcast_temp_max.setText(WeatherUtils.convertTemp(temp_unit, temp[1])+"°");
		
		return view;
	}

	private static class ViewHolder{
		TextView lewa_dayofweek;
		ImageView lewa_forcast_icon;
		TextView lewa_forcast_condition;
		TextView lewa_forcast_temp_min;
		TextView lewa_forcast_temp_max;
	}
	
}
