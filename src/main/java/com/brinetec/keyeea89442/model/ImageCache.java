package com.brinetec.keyeea89442.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decoded bitmaps by file path, up to an eighth of the heap.
 */
public class ImageCache {
    /**
     * maxMemory and sizeOf both count bytes, so a 256 MB heap allows 32 MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, Bitmap bitmap) {
                    // A 40x40 ARGB_8888 bitmap counts 40*40*4 = 6400 bytes.
                    return bitmap.getByteCount();
                }
            };

    /**
     * Null when the file cannot be decoded.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            // A failed decode is not cached, so the same path is decoded again on the next call.
            if (bitmap != null)
                cache.put(path, bitmap);
        }
        return bitmap;
    }
}
