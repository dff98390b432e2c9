package com.obvitix.launcher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's preferences. They share the default preferences file with MyLauncherSettings, so
 * a reset clears both.
 */
public final class PreferencesProvider {
    public static final String PIFLOW_OPENED = "piflow_opened";
    private static final String SHAKE_DEGREE = "shake_degree";
    private static final String DEFAULT_SCREEN = "default_screen";
    private static final int DEFAULT_SHAKE_DEGREE = 12;

    private PreferencesProvider() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True the first time it is asked for the key, false from then on.
     */
    public static boolean isFirstRun(Context context, String key) {
        SharedPreferences prefs = getSharedPreferences(context);
        boolean first = prefs.getBoolean(key, true);
        if (first) {
            prefs.edit().putBoolean(key, false).commit();
        }
        return first;
    }

    /** Columns|rows of the workspace. */
    public static String getScreenLayoutDefaultValue(Context context) {
        return "4|4";
    }

    /** 10 (gentle) to 14 (forceful). */
    public static int getShakeDegree(Context context) {
        return getSharedPreferences(context).getInt(SHAKE_DEGREE, DEFAULT_SHAKE_DEGREE);
    }

    public static void setShakeDegree(Context context, int degree) {
        getSharedPreferences(context).edit().putInt(SHAKE_DEGREE, degree).commit();
    }

    public static int getDefaultScreen(Context context) {
        return getSharedPreferences(context).getInt(DEFAULT_SCREEN, 0);
    }

    public static void setDefaultScreen(Context context, int screen) {
        getSharedPreferences(context).edit().putInt(DEFAULT_SCREEN, screen).commit();
    }
}
