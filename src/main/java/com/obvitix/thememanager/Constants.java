/*
 * Holds a fixed debug flag and log tag as interface constants.
 */
package com.obvitix.thememanager;

public interface Constants {
    static final boolean DEBUG = true;
    static final String TAG = "ThemeManager";
}
