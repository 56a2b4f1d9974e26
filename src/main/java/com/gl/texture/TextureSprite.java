/*
 * Holds a bitmap until it is uploaded to OpenGL, then keeps only the texture id and the bitmap's
 * size. loadTexture picks a source by name: names ending in .sp are read as raw bytes, optionally
 * byte-reversed, and decoded with the sample size, while other names go through BitmapLoader.
 * setBitmap stores the bitmap, an upload method turns it into textureId and drops it, and
 * deleteTexture frees both. Reference counting comes from PooledObject, with each constructor and
 * each successful load calling acquire.
 */
package com.gl.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.TextureUploader;
import com.gl.pool.PooledObject;
import com.gl.pool.ResourcePool;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureSprite extends PooledObject {

    private int sampleSize = 1;
    private int width;
    private int height;
    private int textureId = -1;
    private boolean flipped;
    private Bitmap bitmap = null;

    /**
     * The name depends on the current millisecond, so two sprites created in the same millisecond
     * get the same name.
     */
    public TextureSprite() {
        super("GL_" + System.currentTimeMillis());
        acquire();
    }

    public TextureSprite(String name) {
        super(name);
        acquire();
    }

    /**
     * Copies a stream opened by AppUtils in 512-byte reads. Returns null if the file or context is
     * null, no stream opens, or an exception occurs before the bytes are collected.
     */
    private static byte[] loadBytes(Context context, String bitmapFile) {
        byte[] ret = null;
        try {
            if (bitmapFile != null && context != null) {
                DataInputStream is = AppUtils.openDataStream(context, bitmapFile);
                if (is != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte buffer[] = new byte[512];
                    int ch = 0;
                    while ((ch = is.read(buffer, 0, buffer.length)) > 0) {
                        out.write(buffer, 0, ch);
                    }
                    ret = out.toByteArray();
                    out.close();
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null bitmap clears the field but keeps the last width and height.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap == null ? 0 : bitmap.getWidth();
            height = bitmap == null ? 0 : bitmap.getHeight();
        }
    }


    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = null;
    }

    /**
     * Shares the other sprite's name and texture id but not its bitmap, then takes one more
     * reference on top of the copied count.
     */
    public final void copyFrom(TextureSprite another) {
        setName(another.getName());
        setRefCount(another.getRefCount());
        textureId = another.textureId;
        setRecycled(another.isRecycled());
        acquire();
    }

    public void loadTexture(GL10 gl) {
        reset();
        Bitmap bitmap = null;
        String name = getName();
        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith(".sp")) {
                byte[] buffer = loadBytes(AppConfig.context, name);
                if (flipped && buffer != null) {
                    // reverse the byte order of the whole buffer
                    int length = buffer.length;
                    byte mid;
                    // Example: length 5 gives j = 2, which swaps 0 with 4 and 1 with 3 and leaves
                    // the middle byte in place.
                    for (int i = 0, j = (length >> 1); i < j; i++) {
                        mid = buffer[i];
                        buffer[i] = buffer[length - i - 1];
                        buffer[length - i - 1] = mid;
                    }
                }
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                options.inPurgeable = true;
                options.inSampleSize = sampleSize;
                bitmap = buffer == null ? null : BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            } else {
                bitmap = BitmapLoader.loadBitmap(getName());
            }
        }
        // When nothing decodes, nothing is uploaded or acquired.
        if (bitmap != null) {
            setBitmap(bitmap);
            uploadBitmap(gl, true);
            acquire();
        }
    }

    /**
     * Returns early without a bitmap or gl. Afterward the sprite no longer holds the bitmap: with
     * recycle true it is recycled, otherwise only the reference is dropped.
     */
    public final void uploadBitmap(GL10 gl, boolean recycle) {
        if (bitmap == null || gl == null) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        getName();
        this.textureId = TextureUploader.uploadTexture(gl, bitmap, true, recycle);
        if (recycle) {
            recycleBitmap();
        } else {
            this.bitmap = null;
        }
    }

    public final void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /**
     * Behaves like uploadBitmap with recycle true.
     */
    public void uploadTexture(GL10 gl) {
        if (bitmap == null || gl == null) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        getName();
        this.textureId = TextureUploader.uploadTexture(gl, bitmap, true, true);
        recycleBitmap();
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public final boolean isRecycled() {
        // True only when there is neither a pending bitmap nor a GL texture, so an uploaded sprite
        // does not count as recycled.
        return (bitmap == null) && (textureId == -1);
    }

    /**
     * Differs from uploadTexture only in passing false as the third uploader argument.
     */
    public final void uploadTextureNoMipmap(GL10 gl) {
        if (bitmap == null || gl == null) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        getName();
        this.textureId = TextureUploader.uploadTexture(gl, bitmap, false, true);
        recycleBitmap();
    }

    /**
     * If glDeleteTextures throws, the exception is swallowed, and textureId and the bitmap stay as
     * they were.
     */
    public final void deleteTexture(GL10 gl) {
        try {
            if (textureId != -1) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            }
            recycleBitmap();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRecycle() {
        recycleBitmap();
        // After the bitmap is recycled, this sprite is removed from ResourcePool and added back.
        ResourcePool.removeItem(this);
        ResourcePool.addItem(this);
    }

    public void flushPending() {
        // Calls release until getRefCount is no longer positive; a count of zero or less is left
        // untouched.
        while (getRefCount() > 0) {
            release();
        }
    }

    public final int getSampleSize() {
        return sampleSize;
    }

    public final boolean hasTexture() {
        return textureId != -1;
    }

    public final boolean isBitmapReleased() {
        // Unlike isRecycled, this ignores whether a texture id exists.
        return bitmap == null || bitmap.isRecycled();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getTextureId() {
        return textureId;
    }
}
