/*
 * Supplies option-menu items from a list of maps, where each map holds an "icon" drawable resource
 * ID and a "title" string resource ID. Each row is a vertical layout with the icon above a
 * centered, single-line, white, end-ellipsized title.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class OptionMenuAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is stored as given, not copied, so later changes to it show up in getCount and
	 * getView.
	 */
	private List<HashMap<String, Integer>> mData;

	public OptionMenuAdapter(Context context,
			List<HashMap<String, Integer>> data) {
		super();
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0, so item IDs cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a fresh layout.
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new WindowManager.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// The Integer unboxes to setText(int), so the value is read as a string resource ID. A
		// missing "title" key throws NullPointerException.
		textView.setText(mData.get(position).get("title"));
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		// The position doubles as the title's view ID; for example, the third row gets ID 2.
		textView.setId(position);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new WindowManager.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setImageResource(mData.get(position).get("icon"));

		// Adding the image first places the icon above the title.
		linearLayout.addView(imageView);
		linearLayout.addView(textView);

		return linearLayout;
	}
}
