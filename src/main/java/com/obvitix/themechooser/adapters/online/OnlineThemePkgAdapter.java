package com.obvitix.themechooser.adapters.online;

import android.content.Context;

import com.obvitix.themechooser.ThemeConstants;
import com.obvitix.themechooser.pojos.ThemeBase;

import java.util.ArrayList;

import util.ThemeUtil;

public class OnlineThemePkgAdapter extends ThumbnailOnlineAdapter {
	public OnlineThemePkgAdapter(Context ctx, ArrayList<ThemeBase> themeBs) {
		super(ctx, themeBs, 1);
	}

	@Override
	protected void initPath(ThemeBase tb) {
		url = tb.thumbnailpath;
		// The prefix keeps these thumbnails apart from the other lists' ones of the same package.
		thumbnailPath = ThemeConstants.THEME_ONLINE_THUMBNAIL + "/theme_" + ThemeUtil.getNameNoBuffix(tb.getPkg());
	}
}
