/*
 * Background task that turns captured screen pixels into a blurred texture for WeatherWidget2. It
 * releases the owner's previous blur, shrinks and blurs the capture, resizes the result to texture
 * dimensions and stores it as the owner's blurTexture.
 */
package com.brilezo.lock.object.element;

import android.graphics.Bitmap;

import com.gl.bitmap.TextureUploader;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.image.BitmapBlur;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.util.Logger;

final class SceneBlurCallback
  implements RunnerCallback
{
  final WeatherWidget2 owner;
  final int[] pixels;
  final int width;
  final int height;

  SceneBlurCallback(WeatherWidget2 owner, int[] pixels, int width, int height)
  {
    this.owner = owner;
    this.pixels = pixels;
    this.width = width;
    this.height = height;
  }

  @Override
  public final void execute(Pair pair)
  {
    try
    {
      this.owner.releaseGauss();
      Bitmap captured = ScreenCapture.toHalfSizeBitmap(this.pixels, this.width, this.height);
      // The half-size capture is halved again, then each side is halved until it is at most 256;
      // for example, a width of 540 becomes 270 and then 135.
      int scaledWidth = captured.getWidth() >> 1;
      int scaledHeight = captured.getHeight() >> 1;
      while (scaledWidth > 256)
        scaledWidth >>= 1;
      while (scaledHeight > 256)
        scaledHeight >>= 1;
      Bitmap scaled = Bitmap.createScaledBitmap(captured, scaledWidth, scaledHeight, true);
      // Each intermediate bitmap is recycled as soon as the next one exists, so that at most two
      // are held at a time.
      captured.recycle();
      Bitmap blurred = BitmapBlur.blur(scaled);
      scaled.recycle();
      // Final dimensions come from TextureUploader.getTextureSize applied to the shrunk width and
      // height.
      Bitmap texture = Bitmap.createScaledBitmap(blurred, TextureUploader.getTextureSize(scaledWidth), TextureUploader.getTextureSize(scaledHeight), true);
      blurred.recycle();
      if (texture != null)
      {
        this.owner.blurTexture = new TextureSprite("gl-gauss-bmp");
        this.owner.blurTexture.setBitmap(texture);
      }
    }
    catch (Exception e)
    {
      // Any failure is logged, and no new blurTexture is assigned.
      Logger.resume();
      Logger.logException(e);
    }
  }
}
