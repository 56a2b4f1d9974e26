/*
 * Turns captured screen pixels into a blurred texture for the pop-up's background, and runs as a
 * task-pool job. It shrinks the pixels, blurs them with BitmapBlur, and rescales them to the size
 * TextureUploader.getTextureSize gives. It then stores the result in the owner's blurTexture. Only
 * the bitmap is attached here; PopAppView.onGlDraw uploads it on its next frame, because that
 * needs the GL context.
 */
package com.brilezo.lock.object.widget;

import android.graphics.Bitmap;

import com.gl.bitmap.TextureUploader;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.image.BitmapBlur;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class GaussBlurCallback implements RunnerCallback {
    final int[] pixels;
    final int pixelWidth;
    final int pixelHeight;
    final PopAppView owner;

    GaussBlurCallback(PopAppView owner, int[] pixels, int pixelWidth, int pixelHeight) {
        this.owner = owner;
        this.pixels = pixels;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    @Override
    public final void execute(Pair param) {
        try {
            // Clears the owner's handle first, so that a later releaseResources does not try to
            // remove this job, which is already running, from the pool.
            owner.blurTask = null;
            Bitmap screenBitmap = ScreenCapture.toHalfSizeBitmap(pixels, pixelWidth, pixelHeight);
            // Halves the bitmap once more, then keeps halving each side until it is at most 256.
            // For example, a width of 1440 becomes 720, then 360, then 180.
            int scaledW = screenBitmap.getWidth() >> 1;
            int scaledH = screenBitmap.getHeight() >> 1;
            while (scaledW > 256) {
                scaledW >>= 1;
            }
            while (scaledH > 256) {
                scaledH >>= 1;
            }
            Bitmap scaledScreen = Bitmap.createScaledBitmap(screenBitmap, scaledW, scaledH, true);
            // Each intermediate bitmap is recycled as soon as the next one exists, which limits
            // how many full bitmaps are alive at once.
            screenBitmap.recycle();
            Bitmap blurredBitmap = BitmapBlur.blur(scaledScreen);
            scaledScreen.recycle();
            Bitmap finalBitmap = Bitmap.createScaledBitmap(blurredBitmap,
                    TextureUploader.getTextureSize(scaledW),
                    TextureUploader.getTextureSize(scaledH), true);
            blurredBitmap.recycle();
            if (finalBitmap != null) {
                owner.blurTexture = new TextureSprite("gl-gauss-bmp");
                owner.blurTexture.setBitmap(finalBitmap);
            }
        } catch (Exception e) {
            Logger.resume();
            Logger.logException(e);
        }
    }
}
