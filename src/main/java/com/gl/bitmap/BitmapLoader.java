/*
 * Builds bitmaps and GL sprite wrappers from asset paths, Android resources or drawables, and
 * shares them through the static ResourcePool keyed by the path string. Each pooled loader first
 * looks the path up. It reuses an entry only when that entry is not recycled and is the expected
 * sprite type, and then calls acquire() on it. Otherwise it decodes a fresh bitmap, wraps it and
 * stores the wrapper under the same key, replacing the old entry. loadBitmap is the shared
 * decoding step for the path-based loaders.
 */
package com.gl.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.gl.pool.PooledObject;
import com.gl.pool.ResourcePool;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.common.AppUtils;

import java.io.DataInputStream;

public final class BitmapLoader {
    /**
     * Decodes whatever stream the helper opens for the path with the app context. Returns null
     * when no stream is opened or when opening or decoding throws, so every caller must handle
     * null.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap ret = null;
        try {
            DataInputStream dataStream = com.brilezo.lock.util.AppUtils.openDataStream(AppConfig.context, path);
            if (dataStream != null) {
                Bitmap decoded = BitmapFactory.decodeStream(dataStream);
                dataStream.close();
                ret = decoded;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The pool key is path but the pixels come from resId, so a hit returns the cached sprite
     * whatever resId is passed, and a pooled entry that is not a nine-patch is ignored and
     * overwritten. A hit gets acquire(); a freshly built sprite gets release() after it is stored.
     * A resource that fails to decode yields null without touching the pool.
     */
    public static NinePatchSprite loadResourceTexture(String path, int resId) {
        NinePatchSprite np = null;
        try {
            if (ResourcePool.containsKey(path)) {
                PooledObject cached = ResourcePool.getItem(path);
                if (!cached.isRecycled() && cached instanceof NinePatchSprite) {
                    NinePatchSprite pooled = (NinePatchSprite) ResourcePool.getItem(path);
                    if (!pooled.isRecycled()) {
                        np = pooled;
                        np.acquire();
                        return np;
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(AppConfig.context.getResources(), resId);

                    np = new NinePatchSprite(path, resId);
                    np.setBitmap(bitmap);
                    ResourcePool.putItem(path, np);
                    np.release();
                    return np;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeResource(AppConfig.context.getResources(), resId);
            if (bitmap == null) {
                return np;
            }
            np = new NinePatchSprite(path, resId);
            np.setBitmap(bitmap);
            ResourcePool.putItem(path, np);
            np.release();
            return np;
        } catch (Exception e) {
            // a failure returns the sprite built so far, or null if none was
        }
        return np;
    }

    /**
     * With poolable false the pool is neither read nor written, so each call builds a new sprite.
     * Unlike getTexture, a sprite stored here is not release()d after putItem. Returns null when
     * the drawable cannot be turned into a bitmap or an exception is thrown.
     */
    public static TextureSprite loadDrawableTexture(String path, Drawable drawable, boolean poolable) {
        TextureSprite tex = null;
        try {
            if (poolable && ResourcePool.containsKey(path)) {
                PooledObject cached = ResourcePool.getItem(path);
                if (!cached.isRecycled() && cached instanceof TextureSprite) {
                    TextureSprite pooled = (TextureSprite) ResourcePool.getItem(path);
                    if (pooled != null && !pooled.isRecycled()) {
                        tex = pooled;
                        tex.acquire();
                        return tex;
                    }
                }
            }
            Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
            if (bitmap == null) {
                return null;
            }
            tex = new TextureSprite(path);
            tex.setBitmap(bitmap);
            if (poolable) {
                ResourcePool.putItem(path, tex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tex;
    }

    /**
     * Follows the same lookup and store rules as loadDrawableTexture, but the bitmap comes from
     * loadBitmap(path), so a missing or undecodable file gives null.
     */
    public static TextureSprite loadCachedTexture(String path, boolean poolable) {
        TextureSprite tex = null;
        try {
            if (poolable && ResourcePool.containsKey(path)) {
                PooledObject cached = ResourcePool.getItem(path);
                if (!cached.isRecycled() && cached instanceof TextureSprite) {
                    TextureSprite pooled = (TextureSprite) ResourcePool.getItem(path);
                    if (pooled != null && !pooled.isRecycled()) {
                        tex = pooled;
                        tex.acquire();
                        return tex;
                    }
                }
            }
            Bitmap bitmap = loadBitmap(path);
            if (bitmap == null) {
                return null;
            }
            tex = new TextureSprite(path);
            tex.setBitmap(bitmap);
            if (poolable) {
                ResourcePool.putItem(path, tex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tex;
    }

    /**
     * Bypasses the pool and never returns null. If loadBitmap fails, the sprite is still built and
     * setBitmap receives null.
     */
    public static TextureSprite createTexture(String path) {
        Bitmap bitmap = loadBitmap(path);
        TextureSprite tex = new TextureSprite(path);
        tex.setBitmap(bitmap);
        return tex;
    }

    /**
     * Always-pooled form of loadCachedTexture. A live cached TextureSprite is acquired and
     * returned; otherwise the file is decoded, stored under path and release()d. A failed decode
     * on the plain miss path returns null and leaves the pool unchanged.
     */
    public static TextureSprite getTexture(String path) {
        TextureSprite tex = null;
        try {
            if (ResourcePool.containsKey(path)) {
                PooledObject cached = ResourcePool.getItem(path);
                if (!cached.isRecycled() && cached instanceof TextureSprite) {
                    TextureSprite pooled = (TextureSprite) ResourcePool.getItem(path);
                    if (pooled != null && !pooled.isRecycled()) {
                        tex = pooled;
                        tex.acquire();
                        return tex;
                    }
                    Bitmap bitmap1 = loadBitmap(path);
                    tex = new TextureSprite(path);
                    tex.setBitmap(bitmap1);
                    ResourcePool.putItem(path, tex);
                    tex.release();
                    return tex;
                }
            }
            Bitmap bitmap = loadBitmap(path);
            if (bitmap == null) {
                return tex;
            }
            tex = new TextureSprite(path);
            tex.setBitmap(bitmap);
            ResourcePool.putItem(path, tex);
            tex.release();
            return tex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tex;
    }

}
