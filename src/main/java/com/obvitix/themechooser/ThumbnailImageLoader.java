/*
 * Builds thumbnail bitmaps for images fetched from the network, on top of a base loader that
 * supplies the caches, the context and a placeholder image. The downloaded stream is first written
 * out as a thumbnail file through ThemeUtil, and that file is then decoded with options sized to
 * the thumbnail dimensions. The type given at construction is passed to thumbnail creation and
 * also picks the decode height.
 */
package com.obvitix.themechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obvitix.themechooser.download.ImageLoaderBase;

import java.io.File;
import java.io.InputStream;

import util.ThemeUtil;

public class ThumbnailImageLoader extends ImageLoaderBase {
    private static final String TAG = ThumbnailImageLoader.class.getSimpleName();
    /**
     * Stays 0 unless the type-taking constructor is used; only the value 8 changes the decode
     * height.
     */
    private int type;

    public ThumbnailImageLoader(int hardCacheCapacity, int softCacheCapacity, Context context) {
        // Falls back to the default "no theme" drawable as the placeholder when no image id is
        // given.
        this(hardCacheCapacity, softCacheCapacity, context, R.drawable.theme_no_default);
    }

    public ThumbnailImageLoader(int type, int hardCacheCapacity, int softCacheCapacity, Context context) {
        this(hardCacheCapacity, softCacheCapacity, context, R.drawable.theme_no_default);
        this.type = type;
    }

    public ThumbnailImageLoader(int hardCacheCapacity, int softCacheCapacity, Context context, int noImageId) {
        super(hardCacheCapacity, softCacheCapacity, context, noImageId);
    }

    @Override
    protected Bitmap createBitmapFromNetWork(InputStream in, File thumbnailFile) {
        Bitmap bitmap = null;
        try {
            if (type != 8) {
                ThemeUtil.createThumbnail(mContext, in, thumbnailFile, 100, false, type);
                // Decodes the file just written, not the stream, with options computed from that
                // file and the thumbnail width and height dimensions.
                bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath(), ThemeUtil.getOptions(thumbnailFile.getAbsolutePath(), (int) mContext.getResources().getDimension(R.dimen.thumbnail_width), (int) mContext.getResources().getDimension(R.dimen.thumbnail_height)));
            } else {
                // type 8 thumbnails are decoded with the dynamic wallpaper image height
                ThemeUtil.createThumbnail(mContext, in, thumbnailFile, 100, false, type);
                bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath(), ThemeUtil.getOptions(thumbnailFile.getAbsolutePath(), (int) mContext.getResources().getDimension(R.dimen.thumbnail_width), (int) mContext.getResources().getDimension(R.dimen.dynamic_wallpaper_image_height)));
            }
        } catch (OutOfMemoryError e) {
            // On out-of-memory the download thread is reset and a collection requested, and the
            // method returns null instead of rethrowing.
            ThemeUtil.resetDownloadThread();
            ThemeUtil.runGC();
            e.printStackTrace();
            Log.e(TAG, "OOM Exception");
        }
        return bitmap;
    }
}
