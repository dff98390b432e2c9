/*
 * Builds a full-width, focusable popup menu. Its content is a vertical linear layout holding one
 * three-column grid whose cells come from an OptionMenuAdapter built over the caller's list of
 * maps. Taps on a cell go straight to the caller's item-click listener.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.List;

public class OptionPopupWindow extends PopupWindow {
	private LinearLayout layout;
	private OptionMenuAdapter adapter;
	/**
	 * Static, so each new popup overwrites it and it always points at the grid of the most
	 * recently constructed popup.
	 */
	public static GridView gridView;
	
	public OptionPopupWindow(Context context,List<HashMap<String, Integer>> items,AdapterView.OnItemClickListener listener){
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
        
		gridView = new GridView(context);
		adapter = new OptionMenuAdapter(context, items);
		// With three columns, seven items lay out as rows of 3, 3 and 1.
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setVerticalSpacing(10);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setSelector(R.drawable.option_menu_selector);
		gridView.setOnItemClickListener(listener);
		layout.addView(gridView);
        
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_background));
        setAnimationStyle(R.style.OptionMenuAnimation);//设置动画
        setFocusable(true);
    }
}
