/*
 * Volley image cache that keeps bitmaps by URL in a least-recently-used map whose limit and entry
 * sizes are both counted in bytes.
 */
package com.ixdaro.comfm.tv.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for the image loader, sized to an eighth of the app's memory class.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(Context context) {
        // The memory class is in megabytes; a 64 MB class gives 64*1024*1024/8 = 8388608 bytes.
        super(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Returning bytes instead of the default 1 per entry makes eviction follow the byte limit.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
