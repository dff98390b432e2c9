/*
 * Grid adapter for online style themes: tapping an item opens the online system-app preview for
 * the tapped theme, and each thumbnail is cached under a "style_" file name.
 */
package com.obvitix.themechooser.adapters.online;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.custom.preview.online.OnLineSystemAppPreivew;
import com.obvitix.themechooser.pojos.ThemeBase;

import java.io.Serializable;
import java.util.ArrayList;

import util.ThemeUtil;

public class OnlineStyleAdapter extends ThumbnailOnlineAdapter {
	public OnlineStyleAdapter(Context ctx, ArrayList<ThemeBase> themeBs) {
		// Passes 6 as the third base-constructor argument; the icons adapter passes 4.
		super(ctx, themeBs, 6);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final Intent intent = new Intent();
        intent.setClass(mContext, OnLineSystemAppPreivew.class);
        // The view's tag must hold a Serializable theme, or this cast throws.
        intent.putExtra("themeBase", (Serializable)v.getTag());
        // Keeps the current list in the shared field before the preview starts.
        tempThemeBases = mThemeBases;
        // Request code 1; the result goes back to the launching component.
        comingSource.startActivityForResult(intent, 1);
	}

	@Override
	protected void initPath(ThemeBase tb) {
		try {
			url = tb.thumbnailpath;
			// Builds the cache path from the online thumbnail directory, "/style_" and the package
			// name without its suffix.
			thumbnailPath = ThemeConstants.THEME_ONLINE_THUMBNAIL+"/style_" + ThemeUtil.getNameNoBuffix(tb.getPkg());
		} catch (Exception e) {
			// Failures are only logged, leaving url or thumbnailPath at earlier values.
			e.printStackTrace();
		}
	}
}
