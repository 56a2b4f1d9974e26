/*
 * Turns a captured screen into a small blurred texture for AppPositionPanel as a task-pool job. It
 * shrinks the pixels, blurs them and scales the result to texture size. The result is stored in
 * the panel's blurTexture, which onGlDraw then uploads on the GL thread.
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

final class GaussBlurAppLoader implements RunnerCallback {
    final AppPositionPanel panel;
    final int[] pixels;
    final int pixelWidth;
    final int pixelHeight; 

    GaussBlurAppLoader(AppPositionPanel panel,
            int[] pixels, int pixelWidth, int pixelHeight) {
        this.panel = panel;
        this.pixels = pixels;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    @Override
    public final void execute(Pair arg1) { 
        try {
            // Clearing blurTask first marks the job as started, so reset no longer tries to remove
            // it.
            panel.blurTask = null;
            Bitmap sourceMap = ScreenCapture.toHalfSizeBitmap(pixels,
                    pixelWidth, pixelHeight);
            // Halves the bitmap again, then keeps halving until each side is at most 256. For
            // example, 540 x 960 gives 270 then 135 for the width, and 480 then 240 for the
            // height.
            int width = sourceMap.getWidth() >> 1;
            int height = sourceMap.getHeight() >> 1;
            while (width > 256) {
                width = width >> 1;
            }
            while (height > 256) {
                height = height >> 1;
            }
            Bitmap scaledMap = Bitmap.createScaledBitmap(sourceMap, width, height, true);
            // Each intermediate bitmap is recycled as soon as the next one exists.
            sourceMap.recycle();
            Bitmap gaussMap = BitmapBlur.blur(scaledMap);
            scaledMap.recycle();
            Bitmap textureMap = Bitmap.createScaledBitmap(gaussMap,
                    TextureUploader.getTextureSize(width),
                    TextureUploader.getTextureSize(height), true);
            gaussMap.recycle();
            if (textureMap != null) {
                // The texture sprite is only filled with the bitmap here; uploading it is left to
                // onGlDraw on the GL thread.
                panel.blurTexture = new TextureSprite(
                        "gl-gauss-bmp");
                panel.blurTexture.setBitmap(textureMap);
            }
        } catch (Exception error) {
            Logger.resume();
            Logger.logException(error);
        }
    }

}
