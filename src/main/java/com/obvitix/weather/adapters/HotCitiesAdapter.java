/*
 * Lists selectable cities, ticking those already added and, in contacts mode, showing how many
 * friends are in each. Row height depends on the mode and comes from one of two dimension
 * resources when a row is inflated. A tick marks cities whose id is in the added list, and also a
 * city with an empty id while the database helper reports isLocated. setCityListAdded swaps the
 * added-id list used on later binds.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.City;
import com.obvitix.weather.provider.LewaDbHelper;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.List;

public class HotCitiesAdapter extends BaseAdapter {
	private List<City> cities;
	/**
	 * Ids of cities already chosen; compared with City.getCity_id through List.contains, so equals
	 * decides a match.
	 */
	private List<String> cities_added;
	private Context mContext;
	/**
	 * A single holder field, overwritten on each getView call; it refers to the current row's
	 * views only during that call.
	 */
	private ViewHolder holder;
	/**
	 * Picks the contacts row height and enables the friend-count line.
	 */
	private boolean isContacts;
	
	public HotCitiesAdapter(Context context, List<City> cities, List<String> cities_added, boolean isContacts){
		this.cities = cities;
		this.mContext = context;
		this.cities_added = cities_added;
		this.isContacts = isContacts;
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
		if(view == null){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.hot_cities_item, null);
			holder.city_name = (TextView) view.findViewById(R.id.city_name);
			holder.contacts_num = (TextView) view.findViewById(R.id.contacts_num);
			holder.city_selected = (ImageView) view.findViewById(R.id.city_selected);
			int height;
			if(!isContacts){
				height = mContext.getResources().getDimensionPixelSize(R.dimen.hot_city_item_height);
			}else{
				height = mContext.getResources().getDimensionPixelSize(R.dimen.contacts_city_item_height);
			}
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		City city = cities.get(position);
		String city_code = city.getCity_id();
		// The count appears only in contacts mode and when above zero; otherwise it is hidden so a
		// recycled row shows no old count.
		if(isContacts && city.getContacts_num() > 0){
			holder.contacts_num.setVisibility(View.VISIBLE);
			// The count is passed twice: once to choose the plural form, once as the format
			// argument, so 1 takes the singular form and 3 the plural.
			String msg = mContext.getResources().getQuantityString(R.plurals.NFRIENDS,city.getContacts_num(),city.getContacts_num());
			holder.contacts_num.setText(msg);
		}else{
			holder.contacts_num.setVisibility(View.GONE);
		}

		String name = WeatherUtils.getNameOfLanguage(city);

		holder.city_name.setText(name);
		
		if(cities_added.contains(city_code)){
			holder.city_selected.setVisibility(View.VISIBLE);
			view.setClickable(false);
		}else{
			holder.city_selected.setVisibility(View.GONE);
		}
		// This check runs after the added-list check, so for a city with an empty id it can turn
		// the tick back on after GONE was set above.
		if(TextUtils.isEmpty(city_code) && LewaDbHelper.getInstance(mContext).isLocated()){
			holder.city_selected.setVisibility(View.VISIBLE);
		}
		return view ;
	}
	
	private static class ViewHolder{
		TextView city_name;
		TextView contacts_num;
		ImageView city_selected;
	}
	
	/**
	 * Only the reference changes; the list shows the new ticks after it is notified.
	 */
	public void setCityListAdded(List<String> list){
		this.cities_added = list;
	}

}
