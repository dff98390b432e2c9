package com.obvitix.themechooser.server.intf;

import android.net.Uri;

import com.obvitix.themechooser.ThemeConstants;

/**
 * The store's list of one category (themepackage, wallpaper, liveWallpapr, font, ICONSTYLE,
 * lockscreen, system_application), with the type that narrows it where the category has several.
 */
public class UrlParam implements NetBaseParam {
    private final String category;
    private final int type;

    private UrlParam(String category, int type) {
        this.category = category;
        this.type = type;
    }

    public static UrlParam newUrlParam(String category) {
        return new UrlParam(category, 0);
    }

    public static UrlParam newUrlParam(String category, int type) {
        return new UrlParam(category, type);
    }

    @Override
    public String getUrl() {
        return Uri.parse(ThemeConstants.STORE_URL + "/list").buildUpon()
                .appendQueryParameter("category", category)
                .appendQueryParameter("type", String.valueOf(type)).build().toString();
    }
}
