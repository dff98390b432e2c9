package com.obvitix.thememanager;

/**
 * Follows the layout of android.Manifest.permission, so references read Manifest.permission.NAME.
 */
public final class Manifest {
    public static final class permission {
		/**
		 * Android matches permission names as exact strings, so these values must equal the
		 * declared names character for character.
		 */
		public static final String ACCESS_DRM_THEME = "com.obvitix.permission.ACCESS_DRM_THEME";
        public static final String CHANGE_THEME = "com.obvitix.permission.CHANGE_THEME";
        
        /**
         * {@hide}
         */
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
        /**
         * {@hide}
         */
        public static final String UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
        /**
         * {@hide}
         */
        public static final String READ_SETTINGS =
            "com.android.launcher.permission.READ_SETTINGS";

        /**
         * Permission that allows some system apps to modify the "favorites" table
         * that keeps track of where the icons go in the launcher.
         * {@hide}
         */
        public static final String WRITE_SETTINGS =
            "com.android.launcher.permission.WRITE_SETTINGS";
        
        /**
         * Allow an application to query the Launcher to bind workspace
         * shortcuts/widgets
         * 
         * @hide
         */
        public static final String PRELOAD_WORKSPACE = "com.android.launcher.permission.PRELOAD_WORKSPACE";
    }
}
