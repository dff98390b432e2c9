package com.obvitix.themechooser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

/**
 * What is applied in each slot of the theme (3 lockscreen, 2 lock wallpaper, 4 icons, 6 system
 * apps, ...): the package name and its thumbnails, kept across runs.
 */
public class ThemeStatus {
    private final SharedPreferences mPrefs;

    public ThemeStatus(Context context) {
        mPrefs = context.getSharedPreferences("theme_status", Context.MODE_PRIVATE);
    }

    public void setAppliedPkgName(String pkg, int slot) {
        mPrefs.edit().putString("pkg_" + slot, pkg).commit();
    }

    public void setAppliedThumbnail(List<String> thumbnails, int slot) {
        mPrefs.edit().putString("thumbnail_" + slot, TextUtils.join(",", thumbnails)).commit();
    }
}
