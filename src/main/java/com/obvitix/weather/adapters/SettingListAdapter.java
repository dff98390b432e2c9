/*
 * Lists the user's saved cities for the city manager, with a normal mode and an edit mode switched
 * by setEdit. Normal mode shows a drag grabber; edit mode shows a checkbox per row, checked when
 * the row's weather is in editList. Checking a box reports position and state to
 * CityManagerActivity, which updates its edit list and action-mode title; the adapter never edits
 * editList itself. Each row also shows a contacts count from WeatherUtils and a location icon for
 * the located city.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.weather.CityManagerActivity;
import com.obvitix.weather.R;
import com.obvitix.weather.bean.CurrentWeather;
import com.obvitix.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends BaseAdapter {
	private List<CurrentWeather> weathers;
	private Context mContext;
	/**
	 * Switches grabber and checkbox on the next bind; setEdit alone does not refresh the list.
	 */
	private boolean isEdit = false;
	private ViewHolder holder;
	private CityManagerActivity mActivity;
	/**
	 * Weathers whose rows show as checked; the adapter only reads it with contains, and only
	 * setEditList replaces it.
	 */
	private List<CurrentWeather> editList = new ArrayList<CurrentWeather>();
	
	public SettingListAdapter(Context context,CityManagerActivity activity,List<CurrentWeather> list){
		mContext = context;
		mActivity = activity;
		weathers = list;
	}
	
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	@Override
	public int getCount() {
		return weathers.size();
	}

	@Override
	public Object getItem(int position) {
		return weathers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.setting_city_item, null);
			holder.lewa_city = (TextView) view.findViewById(R.id.lewa_city);
			holder.grabber = (ImageView) view.findViewById(R.id.grabber);
			holder.check_box = (CheckBox) view.findViewById(R.id.city_checked);
			holder.contacts_num = (TextView) view.findViewById(R.id.contacts_num);
			holder.location_icon = (ImageView) view.findViewById(R.id.location_icon);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		CurrentWeather weather = weathers.get(position);
		String name = weather.getCityName();
		holder.lewa_city.setText(name);
		// Looked up by city name with the application context on every bind.
		int contacts_num = WeatherUtils.getCityNumOfContacts(mContext.getApplicationContext(), name);
		if(contacts_num > 0){
			holder.contacts_num.setVisibility(View.VISIBLE);
			String contacts = mContext.getResources().getQuantityString(R.plurals.NPIMCONTACTS,contacts_num,contacts_num);
			holder.contacts_num.setText(contacts);
		}else{
			holder.contacts_num.setVisibility(View.GONE);
		}
		// Grabber and checkbox are never both visible: isEdit shows exactly one of them.
		holder.grabber.setVisibility(isEdit?View.GONE:View.VISIBLE);
		holder.check_box.setVisibility(isEdit?View.VISIBLE:View.GONE);
		holder.location_icon.setVisibility(weather.isLocated()?View.VISIBLE:View.GONE);
		// A recycled row's listener belongs to its earlier position, so it is removed before the
		// checked state is set.
		holder.check_box.setOnCheckedChangeListener(null);
		// Checked state follows membership in editList, tested with contains and therefore equals.
		if(!editList.contains(weather)){
			holder.check_box.setChecked(false);
		}else{
			holder.check_box.setChecked(true);
		}
		// A listener is attached only while the checkbox is visible, that is in edit mode, and
		// only after setChecked, so binding itself never reports a change.
		if(holder.check_box.getVisibility() == View.VISIBLE){
			// The listener captures this bind's position; a recycled row gets a new listener with
			// its new position.
			holder.check_box.setOnCheckedChangeListener(new CheckedChangeListener(position));
		}
		return view;
	}
	
	public static class ViewHolder{
		public TextView lewa_city;
		public ImageView grabber;
		public CheckBox check_box;
		public TextView contacts_num;
		public ImageView location_icon;
	}
	
	public void setWeathers(List<CurrentWeather> list){
		this.weathers = list;
	}
	
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		public CheckedChangeListener(int pos) {
			this.position = pos;
		}
		@Override
		public void onCheckedChanged(CompoundButton button , boolean isChecked) {
			// The activity's list is updated before the title, so the title is built from the new
			// selection.
			mActivity.updateEditList(position, isChecked);
			mActivity.updateActionModeTitle();
		}
		
	}
	
	/**
	 * Stores the caller's list itself, so later changes the activity makes to it show on the next
	 * bind.
	 */
	public void setEditList(List<CurrentWeather> list){
		this.editList = list;
	}
}
