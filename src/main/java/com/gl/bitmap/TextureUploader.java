/*
 * Prepares bitmaps for GL through the GL10 interface. getTextureSize picks a power-of-two edge
 * from a source size, the screen density and the low-memory setting. uploadTexture can redraw a
 * bitmap at those sizes, then creates a linear-filtered, edge-clamped texture from it and returns
 * its GL name. It must run on the thread that holds the current GL context.
 */
package com.gl.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.opengl.GLUtils;

import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

import javax.microedition.khronos.opengles.GL10;

public final class TextureUploader {
    protected static DrawFilter antiAliasFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Rounds w up to a power of two, starting at 2 and capped at 1024, so 600 gives 1024 and 100
     * gives 128. In low-memory mode or below 320 dpi, sizes up to 1.25 times a power of two snap
     * down to it, so 600 gives 512. Below 320 dpi any result above 32 is then halved, so 600 ends
     * at 256 and 100 at 64.
     */
    public static int getTextureSize(int w) {
        int bit = 2;
        for (; bit < w; bit <<= 1) {
        }
        if (bit > 1024) {
            bit = 1024;
        }
        if (PrefsUtil.isLowMemoryMode(FLockerApp.appContext) || AppConfig.screenDpi < 320) {
            if (w > 512 && w <= 640) {
                bit = 512;
            } else if (w > 256 && w <= 320) {
                bit = 256;
            } else if (w > 128 && w <= 160) {
                bit = 128;
            } else if (w > 64 && w <= 80) {
                bit = 64;
            } else if (w > 32 && w <= 40) {
                bit = 32;
            } 
        }
        if (AppConfig.screenDpi < 320 && bit > 32) {
            bit = bit >> 1;
        }
        return bit;
    }

    /**
     * The bitmap that is finally uploaded is always recycled. With scaled false, the caller's
     * bitmap is therefore recycled whatever recycleBitmap says; recycleBitmap only decides whether
     * the source of a scaled copy is recycled.
     */
    public static int uploadTexture(GL10 gl, Bitmap bitmap, boolean scaled, boolean recycleBitmap) {
        if (scaled) {
            int w = getTextureSize(bitmap.getWidth());
            int h = getTextureSize(bitmap.getHeight());
            Canvas canvas = new Canvas();
            Bitmap scaledbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(scaledbitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Separate x and y factors stretch the source to fill the power-of-two bitmap exactly,
            // which can change its aspect ratio.
            matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            canvas.save();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.setDrawFilter(antiAliasFilter);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
            if (recycleBitmap) {
                bitmap.recycle();
            }
            bitmap = scaledbitmap;
        }
        int[] textures = new int[1];
        // Generate a texture name to use for this texture
        gl.glGenTextures(1, textures, 0);
        int textureID = textures[0];

        // Bind the generated texture name to work with it
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);

        // Linear filtering for minification and magnification
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // Clamp to edge in both directions
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Upload the bitmap into the bound texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        bitmap.recycle();
        return textureID;
    }
}
