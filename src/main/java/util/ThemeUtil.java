package util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvitix.themechooser.R;
import com.obvitix.themechooser.ThemeAppliction;
import com.obvitix.themechooser.ThemeStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lewa.util.ImageCache;

public class ThemeUtil {
    /** Set while an icons-only change is under way. */
    public static boolean isChangeIcon = false;
    /** Set when a system-app change needs the apps restarted. */
    public static boolean isKillProcess = false;

    private static ExecutorService sDownloadThread = Executors.newFixedThreadPool(2);

    public static void initApplication(Application application) {
        ThemeAppliction.APPLICATION = application;
        ThemeAppliction.sImageCache = new ImageCache(
                application.getResources().getInteger(R.integer.config_image_cache_capacity));
        ThemeAppliction.sThemeStatus = new ThemeStatus(application);
    }

    public static void onLowMemory() {
        if (ThemeAppliction.sImageCache != null) {
            ThemeAppliction.sImageCache.evictAll();
        }
        runGC();
    }

    /** The threads that download thumbnails. */
    public static synchronized ExecutorService getDownloadThread() {
        return sDownloadThread;
    }

    /** Drops the queued downloads and starts afresh. */
    public static synchronized void resetDownloadThread() {
        sDownloadThread.shutdownNow();
        sDownloadThread = Executors.newFixedThreadPool(2);
    }

    public static void runGC() {
        System.gc();
    }

    /** "spring.lwt" gives "spring". */
    public static String getNameNoBuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Writes the image of the stream into the file, scaled to the thumbnail size of its type
     * (type 8, live wallpapers, are taller).
     */
    public static void createThumbnail(Context context, InputStream in, File file, int quality,
            boolean keepRatio, int type) {
        Bitmap image = BitmapFactory.decodeStream(in);
        if (image == null) {
            return;
        }
        int width = (int) context.getResources().getDimension(R.dimen.thumbnail_width);
        int height = (int) context.getResources().getDimension(type == 8
                ? R.dimen.dynamic_wallpaper_image_height : R.dimen.thumbnail_height);
        if (keepRatio) {
            height = width * image.getHeight() / image.getWidth();
        }
        Bitmap thumbnail = Bitmap.createScaledBitmap(image, width, height, true);
        file.getParentFile().mkdirs();
        // written aside and then renamed, so that a reader never sees half a file
        File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
        try (FileOutputStream out = new FileOutputStream(part)) {
            thumbnail.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            part.delete();
            return;
        }
        part.renameTo(file);
    }

    /** Options that decode the file at no more than about width x height. */
    public static BitmapFactory.Options getOptions(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }
}
