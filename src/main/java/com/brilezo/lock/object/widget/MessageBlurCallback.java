/*
 * Task callback that produces the blurred backdrop texture of a NotifyListView from a captured
 * screen pixel array. It signals the owner through beginBlur, makes a bitmap, shrinks it to a
 * small size, blurs it, scales it to texture sizes and assigns the result to blurTexture. Each
 * intermediate bitmap is recycled once replaced, and failures are logged.
 */
package com.brilezo.lock.object.widget;

import android.graphics.Bitmap;

import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.util.Logger;

final class MessageBlurCallback implements com.brilezo.lock.task.RunnerCallback
{
	final NotifyListView owner;
	final int[] pixels;
	final int width;
	final int height;

	MessageBlurCallback(NotifyListView owner, int[] pixels, int width, int height)
	{
		this.owner = owner;
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void execute(com.brilezo.lock.task.Pair data)
	{
		try
		{
			owner.beginBlur();
			Bitmap bitmap = ScreenCapture.toHalfSizeBitmap(pixels, width, height);
			// Each side starts at half the captured bitmap and is halved until it is 256 or less,
			// so a 720 high bitmap gives 360, then 180.
			int dstWidth = bitmap.getWidth() >> 1;
			int dstHeight = bitmap.getHeight() >> 1;
			while (dstWidth > 256)
			{
				dstWidth >>= 1;
			}
			while (dstHeight > 256)
			{
				dstHeight  >>= 1;
			}
			Bitmap transform = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
			bitmap.recycle();
			bitmap = transform;
			transform = com.brilezo.lock.image.BitmapBlur.blur(bitmap);
			bitmap.recycle();
			bitmap = transform;
			transform = Bitmap.createScaledBitmap(bitmap, com.gl.bitmap.TextureUploader.getTextureSize(dstWidth),
					com.gl.bitmap.TextureUploader.getTextureSize(dstHeight), true);
			bitmap.recycle();
			// A null final bitmap leaves the owner's blurTexture unchanged.
			if (transform != null)
			{
				owner.blurTexture = new com.gl.texture.TextureSprite("gl-gauss-bmp");
				owner.blurTexture.setBitmap(transform);
			}
		}
		catch (Exception e)
		{
			Logger.resume();
			Logger.logException(e);
		}
	}

}
