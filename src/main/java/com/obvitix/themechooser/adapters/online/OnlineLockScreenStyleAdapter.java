/*
 * Shows the store's lockscreen styles as thumbnail cells, keeping each thumbnail under a
 * lockscreen_ file name. A tap on a cell opens OnLineLockScreenStylePreview for a result.
 */
package com.obvitix.themechooser.adapters.online;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvitix.themechooser.custom.preview.online.OnLineLockScreenStylePreview;
import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.pojos.ThemeBase;

import java.io.Serializable;
import java.util.ArrayList;

import util.ThemeUtil;

public class OnlineLockScreenStyleAdapter extends ThumbnailOnlineAdapter {
	public OnlineLockScreenStyleAdapter(Context ctx, ArrayList<ThemeBase> themeBs) {
		super(ctx, themeBs, 5);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final Intent intent = new Intent();
		intent.setClass(mContext, OnLineLockScreenStylePreview.class);
		// The tag is the ThemeBase that getView set, and ThemeBase implements Serializable, so the
		// cast holds.
		intent.putExtra("themeBase", (Serializable) v.getTag());
		tempThemeBases = mThemeBases;
		// The result, with request code 1, comes back to the activity the adapter's context was
		// cast to.
		comingSource.startActivityForResult(intent, 1);
	}

	@Override
	protected void initPath(ThemeBase tb) {
		url = tb.thumbnailpath;
		// The prefix keeps these thumbnails apart from the other lists' ones of the same package.
		thumbnailPath = ThemeConstants.THEME_ONLINE_THUMBNAIL + "/lockscreen_" + ThemeUtil.getNameNoBuffix(tb.getPkg());
	}
}
