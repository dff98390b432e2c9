/*
 * Loads store thumbnails into image views off the main thread, keyed by thumbnail path rather than
 * URL. A cache hit is shown at once; otherwise the placeholder is shown while a download thread
 * decodes the existing file or fetches the image and lets the subclass write the file and make the
 * bitmap. Each view is tagged with the path it should show, so a reused view never gets an older
 * request's image.
 */
package com.obvitix.themechooser.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import util.ThemeUtil;

/**
 * Shows images of the store in image views: each is downloaded once into its thumbnail file and
 * read from that file afterwards, and the bitmaps are cached, the newest hard and the ones pushed
 * out of it soft. A view shows the placeholder until its image is there.
 */
public abstract class ImageLoaderBase {
    protected final Context mContext;
    private final int mNoImageId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mHardCache;
    private final Map<String, SoftReference<Bitmap>> mSoftCache;

    public ImageLoaderBase(int hardCacheCapacity, final int softCacheCapacity, Context context, int noImageId) {
        mContext = context;
        mNoImageId = noImageId;
        // Access order (third argument true) makes get move an entry to the end, so
        // removeEldestEntry drops the least recently used one once size exceeds the capacity.
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(softCacheCapacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                return size() > softCacheCapacity;
            }
        };
        // Capacity counts bitmaps, since sizeOf is not overridden; only evictions for room move a
        // bitmap to the soft cache, while replaced entries are dropped.
        mHardCache = new LruCache<String, Bitmap>(hardCacheCapacity) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted) {
                    // Locked because this runs on the download thread while getCached may read
                    // from another thread, and an access-ordered get also changes the map.
                    synchronized (mSoftCache) {
                        mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }
            }
        };
    }

    /** Makes the bitmap of a downloaded image, writing its thumbnail file on the way. */
    protected abstract Bitmap createBitmapFromNetWork(InputStream in, File thumbnailFile);

    private Bitmap getCached(String key) {
        Bitmap bitmap = mHardCache.get(key);
        if (bitmap == null) {
            synchronized (mSoftCache) {
                SoftReference<Bitmap> soft = mSoftCache.get(key);
                // The collector may have cleared the bitmap, which counts as a miss.
                bitmap = soft == null ? null : soft.get();
            }
        }
        return bitmap;
    }

    public void loadImage(final ImageView view, final String url, final String thumbnailPath) {
        Bitmap cached = getCached(thumbnailPath);
        // Tagged before the cache check, so a pending download for this view's earlier path finds
        // the tag changed.
        view.setTag(com.obvitix.themechooser.R.id.thumbnail, thumbnailPath);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(mNoImageId);
        ThemeUtil.getDownloadThread().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, new File(thumbnailPath));
                // A failure leaves the placeholder and caches nothing, so the next bind tries
                // again.
                if (bitmap == null) {
                    return;
                }
                mHardCache.put(thumbnailPath, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbnailPath.equals(view.getTag(com.obvitix.themechooser.R.id.thumbnail))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url, File thumbnailFile) {
        if (thumbnailFile.exists()) {
            return BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return createBitmapFromNetWork(in, thumbnailFile);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
