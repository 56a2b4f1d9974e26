/*
 * Turns a captured frame into a small blurred texture for the pattern view when the task pool runs
 * this callback. It builds a bitmap from the pixels, shrinks it, blurs it, rescales it with
 * TextureUploader.getTextureSize and stores it in pattern.blurBitmap, recycling each intermediate
 * bitmap once the next exists; PatternView.onDrawFrame uploads it later.
 */
package com.brilezo.lock.scene;

import android.graphics.Bitmap;

import com.gl.bitmap.TextureUploader;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.image.BitmapBlur;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class BlurCallback implements RunnerCallback {
  final PatternView pattern;
  final int[] pixels;
  final int width;
  final int height;

  BlurCallback(PatternView pattern, int[] pixels, int width, int height) {
    this.pattern = pattern;
    this.pixels = pixels;
    this.width = width;
    this.height = height;
  }

  @Override
  public final void execute(final Pair result) {

    try {
      // Clearing the handle first marks the task as done, so onRelease will not try to remove it
      // from the pool.
      pattern.blurTask = null;

      Bitmap bmp = ScreenCapture.toHalfSizeBitmap(pixels, width, height);

      //计算需要压缩到的尺寸
      int w = bmp.getWidth() >> 1;
      // Halve each side once, then keep halving while it is over 256; e.g. a 540-wide bitmap gives
      // 270, then 135.
      int h = bmp.getHeight() >> 1;
      while (w > 256) {
        w = w >> 1;
      }
      while (h > 256) {
        h = h >> 1;
      }

      Bitmap bmpSmall = Bitmap.createScaledBitmap(bmp, w, h, true);
      bmp.recycle();
      bmp = null;

      Bitmap blur = BitmapBlur.blur(bmpSmall);
      bmpSmall.recycle();
      bmpSmall = null;

      Bitmap target = Bitmap.createScaledBitmap(blur, TextureUploader.getTextureSize(w), TextureUploader.getTextureSize(h), true);
      blur.recycle();
      blur = null;

      if (target != null) {
        pattern.blurBitmap = new TextureSprite("gl-gauss-bmp");
        pattern.blurBitmap.setBitmap(target);

      }
    } catch (Exception e) {
      Logger.resume();

      Logger.logException(e);
    }

  }
}
