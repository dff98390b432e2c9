/*
 * Fills a four-row list for an air-quality dialog from one CurrentWeather snapshot. Row 0 shows
 * PM2.5, row 1 PM10, row 2 SO2 and row 3 NO2, each with a label, a description string and the
 * reading. Every row gets a fixed pixel height, read once in the constructor. No holder caches the
 * view lookups, so each getView call finds the three text views again and refills them.
 */
package com.obvitix.weather.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvitix.weather.R;
import com.obvitix.weather.bean.CurrentWeather;

public class AirDialogAdapter extends BaseAdapter {
    private CurrentWeather currentWeather;
    private Context mContext;
    /**
     * Pixel height given to every row, resolved once from a dimension resource so it follows
     * screen density.
     */
    private int air_dialog_item_height;

    public AirDialogAdapter(Context mContext, CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
        this.mContext = mContext;
        air_dialog_item_height = mContext.getResources().getDimensionPixelSize(R.dimen.air_dialog_item_height);
    }

    @Override
    public int getCount() {
        // Fixed at four to match the four position branches in getView; a position outside 0 to 3
        // would match no branch and be left unfilled.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; a row is identified by its position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.air_dialog_item, null);
            // A view inflated with a null parent has no layout params, so they are set here: full
            // width and the fixed item height, as AbsListView.LayoutParams, the type a list parent
            // expects.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,air_dialog_item_height));
        }
        TextView air_eng = (TextView) convertView.findViewById(R.id.air_eng);
        TextView air_text = (TextView) convertView.findViewById(R.id.air_text);
        TextView air_index = (TextView) convertView.findViewById(R.id.air_index);

            // Every branch sets all three text views, so a recycled row never keeps text from its
            // earlier position.
            if (position == 0) {
                air_eng.setText(mContext.getString(R.string.air_pm25));
                air_text.setText(mContext.getString(R.string.air_pm25_text));
                String pm25 = currentWeather.getCurPM25();
                // A null or empty reading becomes an empty string, so the value shows blank
                // instead of receiving null text.
                if(TextUtils.isEmpty(pm25)){
                    pm25 = "";
                }
                air_index.setText(pm25);
            } else if (position == 1) {
                air_eng.setText(mContext.getString(R.string.air_pm10));
                air_text.setText(mContext.getString(R.string.air_pm10_text));
                String pm10 = currentWeather.getCurPM10();
                if(TextUtils.isEmpty(pm10)){
                    pm10 = "";
                }
                air_index.setText(pm10);
            } else if (position == 2) {
                air_eng.setText(mContext.getString(R.string.air_so2));
                air_text.setText(mContext.getString(R.string.air_so2_text));
                String so2 = currentWeather.getCurSo2();
                if(TextUtils.isEmpty(so2)){
                    so2 = "";
                }
                air_index.setText(so2);
            } else if (position == 3) {
                air_eng.setText(mContext.getString(R.string.air_no2));
                air_text.setText(mContext.getString(R.string.air_no2_text));
                String no2 = currentWeather.getCurNO2();
                if(TextUtils.isEmpty(no2)){
                    no2 = "";
                }
                air_index.setText(no2);
            }

        return convertView;
    }

}
