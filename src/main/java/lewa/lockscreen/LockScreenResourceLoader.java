package lewa.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.MemoryFile;
import android.view.WindowManager;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * The resources of the applied lockscreen: a zip whose entries under face/ are its images, its
 * other files and its config (main*.xml, chosen by screen size and language).
 */
public abstract class LockScreenResourceLoader {
    /** The applied lockscreen, as the theme manager installs it. */
    public static final String LOCKSCREEN_FILE = "/data/system/face/lockscreen";

    protected final Context context;

    public LockScreenResourceLoader(Context context) {
        this.context = context;
    }

    public String getLockscreenFile() {
        return LOCKSCREEN_FILE;
    }

    /** Images keep their pixels as drawn for the lockscreen, unscaled. */
    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /** The real size of the screen in pixels (x width, y height), or null. */
    public Point getSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public abstract Bitmap getBitmap(String name);

    public abstract MemoryFile getFile(String name);

    protected abstract String getConfigFileName();

    public abstract Element getManifestRoot();

    public abstract InputStream getLockscreenFileStream(String name);
}
