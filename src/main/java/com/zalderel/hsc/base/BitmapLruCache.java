/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string it passes. It
 * evicts the least recently used entries once their summed size passes the maxSize given to the
 * constructor.
 */
package com.zalderel.hsc.base;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley的图片内存缓存, least recently used first out, sized in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes per row times rows, so maxSize is in bytes. For example, a 100x50 ARGB_8888 bitmap
        // counts 400 * 50 = 20000.
        return value.getRowBytes() * value.getHeight();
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
