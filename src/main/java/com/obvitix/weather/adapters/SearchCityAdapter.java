/*
 * Feeds city search results to a list, one row per city, showing the city name that
 * WeatherUtils.getNameOfLanguage chooses. The list is held by reference and may be swapped with
 * setCities.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.City;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.List;

/**
 * The rows of the city search results, each the city's name in the current language.
 */
public class SearchCityAdapter extends BaseAdapter {
	private List<City> cities;
	private Context mContext;

	public SearchCityAdapter(Context context, List<City> cities) {
		this.mContext = context;
		this.cities = cities;
	}

	/**
	 * Only the reference changes; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is, and only its city_name text is replaced.
		if (view == null) {
			view = View.inflate(mContext, R.layout.search_city_item, null);
		}
		TextView city_name = (TextView) view.findViewById(R.id.city_name);
		city_name.setText(WeatherUtils.getNameOfLanguage(cities.get(position)));
		return view;
	}
}
