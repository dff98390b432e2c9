/*
 * Started-only service that sets the next wallpaper from the wallpapers array on each start,
 * remembers the index in its own preferences, and then stops.
 */
package com.obvitix.themechooser.appwidget;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.Log;

import com.obvitix.themechooser.R;

/**
 * One-key wallpaper: each start sets the next wallpaper of the wallpapers array, round and round.
 */
public class OnekeyWallpaperService extends Service {
    private static final String TAG = "OnekeyWallpaper";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TypedArray wallpapers = getResources().obtainTypedArray(R.array.wallpapers);
        SharedPreferences prefs = getSharedPreferences("onekey_wallpaper", MODE_PRIVATE);
        // The stored index starts at -1, so the first start sets entry 0; with five wallpapers,
        // index 4 wraps to 0.
        int next = (prefs.getInt("index", -1) + 1) % wallpapers.length();
        try {
            WallpaperManager.getInstance(this).setResource(wallpapers.getResourceId(next, 0));
            // Saved only after the wallpaper is set, so a failed attempt retries the same entry on
            // the next start.
            prefs.edit().putInt("index", next).commit();
        } catch (Exception e) {
            Log.e(TAG, "cannot set wallpaper " + next + ": " + e);
        }
        wallpapers.recycle();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
