/*
 * Produces the blurred backdrop texture for QQMusicWidget from captured screen pixels as a
 * task-pool job. It shrinks the capture, blurs it, scales it to texture size and publishes it in
 * widget.blurTexture.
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

final class GaussBlurLoader implements RunnerCallback {
    final QQMusicWidget widget;
    final int[] pixels;
    final int pixelWidth;
    final int pixelHeight;

    GaussBlurLoader(QQMusicWidget widget, int[] pixels,
            int pixelWidth, int pixelHeight) {
        this.widget = widget;
        this.pixels = pixels;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            // beginBlur runs before any image work, even when the conversion later throws.
            widget.beginBlur();
            Bitmap halfSize = ScreenCapture.toHalfSizeBitmap(pixels,
                    pixelWidth, pixelHeight);
            int i = halfSize.getWidth() >> 1;
            int j = halfSize.getHeight() >> 1;
            // Keeps halving each side until it is at most 256; for example, a 600 x 1000 bitmap
            // becomes 300 x 500 and then 150 x 250.
            while (i > 256)
                i >>= 1;
            while (j > 256)
                j >>= 1;
            Bitmap scaled = Bitmap.createScaledBitmap(halfSize, i, j,
                    true);
            halfSize.recycle();
            Bitmap blurred = BitmapBlur.blur(scaled);
            scaled.recycle();
            Bitmap textureBitmap = Bitmap.createScaledBitmap(blurred,
                    TextureUploader.getTextureSize(i),
                    TextureUploader.getTextureSize(j), true);
            blurred.recycle();
            if (textureBitmap != null) {
                // The result is published through widget.blurTexture; on failure the exception is
                // logged and the field is left unchanged.
                widget.blurTexture = new TextureSprite("gl-gauss-bmp");
                widget.blurTexture.setBitmap(textureBitmap);
            }
        } catch (Exception e) {
            Logger.resume();
            Logger.logException(e);
        }
    }
}
