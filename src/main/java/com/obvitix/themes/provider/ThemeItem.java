package com.obvitix.themes.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * An installed theme, read from its row; the parts it has are addressed by the theme's URI and
 * the part's name.
 */
public class ThemeItem {

    /** The kinds of preview images a theme package holds (preview/NAME_*). */
    public enum PreviewsType {
        FRAMEWORK_APPS
    }

    private final Cursor mCursor;
    private final String mPackageName;
    private final String mThemeId;
    private final String mName;
    private final String mPath;
    private final int mParts;

    private ThemeItem(Cursor cursor) {
        mCursor = cursor;
        mPackageName = cursor.getString(cursor.getColumnIndexOrThrow(ThemesProvider.THEME_PACKAGE));
        mThemeId = cursor.getString(cursor.getColumnIndexOrThrow(ThemesProvider.THEME_ID));
        mName = cursor.getString(cursor.getColumnIndexOrThrow(ThemesProvider.NAME));
        mPath = cursor.getString(cursor.getColumnIndexOrThrow(ThemesProvider.PATH));
        mParts = cursor.getInt(cursor.getColumnIndexOrThrow(ThemesProvider.PARTS));
    }

    /** The theme of the cursor's first row, or null (the cursor is then closed). */
    static ThemeItem from(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return new ThemeItem(cursor);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getThemeId() {
        return mThemeId;
    }

    public String getName() {
        return mName;
    }

    /** The package file the theme was installed from. */
    public String getPath() {
        return mPath;
    }

    public Uri getUri(Context context) {
        return Themes.getThemeUri(context, mPackageName, mThemeId);
    }

    private Uri part(int part, String name) {
        return (mParts & part) == 0 ? null
                : Themes.CONTENT_URI.buildUpon().appendPath(mPackageName).appendPath(mThemeId).appendPath(name).build();
    }

    public Uri getIconsUri() {
        return part(ThemesProvider.PART_ICONS, "icons");
    }

    public Uri getLockscreenUri() {
        return part(ThemesProvider.PART_LOCKSCREEN, "lockscreen");
    }

    public Uri getWallpaperUri(Context context) {
        return part(ThemesProvider.PART_WALLPAPER, "wallpaper");
    }

    public Uri getLockWallpaperUri(Context context) {
        return part(ThemesProvider.PART_LOCK_WALLPAPER, "lock_wallpaper");
    }

    public Uri getFontUril() {
        return part(ThemesProvider.PART_FONT, "fonts");
    }

    public void close() {
        mCursor.close();
    }
}
