/*
 * Grid adapter for online icon packs: tapping an item opens the online icon preview for the tapped
 * theme, and each thumbnail is cached under an "icons_" file name.
 */
package com.obvitix.themechooser.adapters.online;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.custom.preview.online.OnLineIconPreview;
import com.obvitix.themechooser.pojos.ThemeBase;

import java.io.Serializable;
import java.util.ArrayList;

import util.ThemeUtil;

public class OnlineIconsAdapter extends ThumbnailOnlineAdapter {
	public OnlineIconsAdapter(Context ctx, ArrayList<ThemeBase> themeBs) {
		// Passes 4 as the third base-constructor argument; the style adapter passes 6.
		super(ctx, themeBs, 4);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final Intent intent = new Intent();
        intent.setClass(mContext, OnLineIconPreview.class);
        // Keeps the current list in the shared field before leaving for the preview.
        tempThemeBases = mThemeBases;
        // The view's tag must hold a Serializable theme, or this cast throws.
        intent.putExtra("themeBase", (Serializable)v.getTag());
        // Request code 1; the result goes back to the launching component.
        comingSource.startActivityForResult(intent, 1);
	}

	@Override
	protected void initPath(ThemeBase tb) {
		try {
			url = tb.thumbnailpath;
			// For example, a package named with a suffix yields THEME_ONLINE_THUMBNAIL + "/icons_"
			// + its name without that suffix.
			thumbnailPath = ThemeConstants.THEME_ONLINE_THUMBNAIL + "/icons_"+ThemeUtil.getNameNoBuffix(tb.getPkg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
