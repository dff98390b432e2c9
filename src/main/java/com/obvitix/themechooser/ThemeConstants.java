package com.obvitix.themechooser;

import android.os.Environment;

/**
 * Where the theme chooser keeps its files on external storage.
 */
public class ThemeConstants {
    public static final String THEME_ROOT = Environment.getExternalStorageDirectory() + "/LEWA/theme";
    /** Downloaded theme packages (.lwt). */
    public static final String THEME_LWT = THEME_ROOT + "/lwt";
    /** Thumbnails of the online lists. */
    public static final String THEME_ONLINE_THUMBNAIL = THEME_ROOT + "/.thumbnail";
    /** The theme store. */
    public static final String STORE_URL = "http://store.obvitix.example/themes";
}
