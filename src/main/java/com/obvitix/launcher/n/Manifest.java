/*
 * Holds seven permission name strings as constants, grouped in a nested class; two use this app's
 * own package prefix and five use the launcher permission prefix.
 */
package com.obvitix.launcher.n;

public final class Manifest {
    /**
     * Lowercase nested class so references read Manifest.permission.NAME, the same shape as the
     * platform's manifest constants.
     */
    public static final class permission {
        public static final String ACCESS_DRM_THEME="com.obvitix.permission.ACCESS_DRM_THEME";
        public static final String CHANGE_THEME="com.obvitix.permission.CHANGE_THEME";
        public static final String INSTALL_SHORTCUT="com.android.launcher.permission.INSTALL_SHORTCUT";
        public static final String PRELOAD_WORKSPACE="com.android.launcher.permission.PRELOAD_WORKSPACE";
        public static final String READ_SETTINGS="com.android.launcher.permission.READ_SETTINGS";
        public static final String UNINSTALL_SHORTCUT="com.android.launcher.permission.UNINSTALL_SHORTCUT";
        public static final String WRITE_SETTINGS="com.android.launcher.permission.WRITE_SETTINGS";
    }
}
