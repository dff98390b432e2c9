/*
 * Fills a grid of current-weather details whose cells and their order come from a string tag
 * array. Tags "0" to "5" select the icon, label and value for wind, pressure, visibility,
 * humidity, sunrise and sunset. Cell views are reused through a ViewHolder stored as the view's
 * tag. setTags swaps the array but does not notify the grid itself.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.CurrentWeather;

public class CustomGridAdapter extends BaseAdapter{
	/**
	 * Each entry is a digit string; the array order is the order cells appear, and its length is
	 * the cell count.
	 */
	private String[] tags;
	private Context mContext; 
	private CurrentWeather curWeather;
	
	public CustomGridAdapter(Context mContext,String[] tags,CurrentWeather cur){
		this.tags = tags;
		this.mContext = mContext;
		this.curWeather = cur;
	}
	
	@Override
	public int getCount() {
		// One cell per tag, including a tag that matches no branch in getView.
		return tags.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			view = View.inflate(mContext, R.layout.custom_grid_item, null);
			holder.custom_icon = (ImageView) view.findViewById(R.id.custom_icon);
			holder.custom_name = (TextView) view.findViewById(R.id.custom_name);
			holder.custom_condition = (TextView) view.findViewById(R.id.custom_condition);
			// The holder is kept on the view as its tag, so a recycled cell skips the three
			// findViewById lookups.
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Tags are compared as exact strings, so "0" selects wind while "00" or " 0" matches no
		// branch and the cell keeps what it showed before.
		String tag = tags[position];
		if(tag.equals(String.valueOf(0))){   //wind
			holder.custom_icon.setImageResource(R.drawable.custom_wind);
			holder.custom_name.setText(mContext.getString(R.string.wind));
			// Direction and level are joined with no separator between them.
			holder.custom_condition.setText(curWeather.getWindDirection()+curWeather.getWindLevel());
		}else if(tag.equals(String.valueOf(1))){  //pressure
			holder.custom_icon.setImageResource(R.drawable.custom_pressure);
			holder.custom_name.setText(mContext.getString(R.string.pressure));
			// Pressure and visibility get a unit string from resources appended; humidity, sunrise
			// and sunset are shown exactly as returned.
			holder.custom_condition.setText(curWeather.getPressure()+mContext.getString(R.string.pressure_unit));
		}else if(tag.equals(String.valueOf(2))){  //visibility
			holder.custom_icon.setImageResource(R.drawable.custom_visibility);
			holder.custom_name.setText(mContext.getString(R.string.visibility));
			holder.custom_condition.setText(curWeather.getVisibity()+mContext.getString(R.string.visibility_unit));
		}else if(tag.equals(String.valueOf(3))){  //humidity
			holder.custom_icon.setImageResource(R.drawable.custom_wet);
			holder.custom_name.setText(mContext.getString(R.string.humidity));
			holder.custom_condition.setText(curWeather.getHumidity());
		}else if(tag.equals(String.valueOf(4))){  //sun_rise_time
			holder.custom_icon.setImageResource(R.drawable.custom_sunrise);
			holder.custom_name.setText(mContext.getString(R.string.sunrise));
			holder.custom_condition.setText(curWeather.getSunRise());
		}else if(tag.equals(String.valueOf(5))){  //sun_set_time
			holder.custom_icon.setImageResource(R.drawable.custom_sunset);
			holder.custom_name.setText(mContext.getString(R.string.sunset));
			holder.custom_condition.setText(curWeather.getSunSet());
		}
		return view;
	}
	
	/**
	 * Only the reference changes; the grid redraws with the new tags after notifyDataSetChanged.
	 */
	public void setTags(String[] tags){
		this.tags = tags;
	}
	
	private static class ViewHolder{
		ImageView custom_icon;
		TextView custom_name;
		TextView custom_condition;
	}

}
