package com.obvitix.themes.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The client of the installed-themes database (ThemesProvider, authority com.obvitix.themes).
 */
public class Themes {
    public static final String AUTHORITY = "com.obvitix.themes";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/themes");

    public static Uri getThemeUri(Context context, String packageName, String themeId) {
        return CONTENT_URI.buildUpon().appendPath(packageName).appendPath(themeId).build();
    }

    /** The installed theme, or null. The caller closes it. */
    public static ThemeItem getTheme(Context context, String packageName, String themeId) {
        return ThemeItem.from(context.getContentResolver().query(getThemeUri(context, packageName, themeId),
                null, null, null, null));
    }

    /** The applied theme, or null. The caller closes it. */
    public static ThemeItem getAppliedTheme(Context context) {
        return ThemeItem.from(context.getContentResolver().query(CONTENT_URI, null,
                ThemesProvider.IS_APPLIED + " = 1", null, null));
    }
}
