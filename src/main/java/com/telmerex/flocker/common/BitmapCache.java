package com.telmerex.flocker.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;

/**
 * The in-memory cache of decoded pictures (keyed by url, path or resource id), sized to an eighth of the heap,
 * and the place on storage where downloaded or unpacked files are cached.
 */
public class BitmapCache {
    private final LruCache<String, BitmapDrawable> memoryCache;

    public BitmapCache() {
        // Budget in KB: a 64 MB heap gives 65536 / 8 = 8192 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Sizes in KB to match the budget, at least 1; a 1080x1920 ARGB_8888 picture is
                // 4320 × 1920 / 1024 = 8100 KB. An entry over the whole budget is evicted right
                // after put.
                return bitmap == null ? 1 : Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
    }

    /** A file of the app's cache folder: on the external storage when it is mounted, else in internal storage. */
    public static File getCacheFile(Context context, String name) {
        File dir = null;
        // getExternalCacheDir can return null even when mounted, hence the fallback below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, name);
    }

    public BitmapDrawable getDrawable(String key) {
        // LruCache throws on a null key, so it is answered here.
        return key == null ? null : memoryCache.get(key);
    }

    public BitmapDrawable putBitmap(String key, Bitmap bitmap, Resources res) {
        if (key == null || bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        // A picture under the same key replaces the older one.
        memoryCache.put(key, drawable);
        return drawable;
    }

    public void clear() {
        memoryCache.evictAll();
    }
}
