/*
 * Application subclass that hands its creation and low-memory callbacks to ThemeUtil and exposes
 * process-wide static slots, which start null or false.
 */
package com.obvitix.themechooser;

import android.app.Application;

import lewa.util.ImageCache;

import util.ThemeUtil;

public class ThemeAppliction extends Application{

	public static Application APPLICATION = null;
	public static ImageCache sImageCache = null;
	public static final String IMAGE_CACHE_DIR = "thumbs";
	public static ThemeStatus sThemeStatus = null;
    public static boolean sWallpaperChanged = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per process before any activity starts, so setup here precedes every
		// other component.
		ThemeUtil.initApplication(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ThemeUtil.onLowMemory();
	}
}
