package com.obvitix.themechooser.appwidget.util;

import android.content.Context;
import android.content.Intent;

import com.obvitix.themechooser.appwidget.OnekeyWallpaperService;

public class WallpaperUtils {

    /** Starts the one-key wallpaper service, which sets the next wallpaper. */
    public static void startWallpaperService(Context context) {
        context.startService(new Intent(context, OnekeyWallpaperService.class));
    }
}
