/*
 * Stand-in for the device's wallpaper service. Robolectric's own shadow of WallpaperManager cannot
 * load with the Android 15 classes used here (it needs a class of a later Android), so the start
 * and the tests put this one in its place: it keeps the wallpaper set from a resource.
 */
package stubs;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    /** The resource of the wallpaper now set, 0 for none. */
    public static int current;

    @Implementation
    protected int setResource(int resid) {
        current = resid;
        return 1;
    }
}
