/*
 * Holds DRM level flag values and the intent extra key under which such a level is passed.
 */
package lewa.drm;

public class ExtraDrmStore {
    public static class DrmExtra {
        public final static int DRM_LEVEL_FL = 0x0001;
        public final static int DRM_LEVEL_SD = 0x0002;
        public final static int DRM_LEVEL_ALL = 0x0004;
        public final static String EXTRA_DRM_LEVEL = "android.intent.extra.drm_level";
    }
}
