package lewa.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The theme chooser's memory cache of bitmaps, by key, holding at most maxSize of them.
 */
public class ImageCache extends LruCache<String, Bitmap> {

    public ImageCache(int maxSize) {
        super(maxSize);
    }
}
