/*
 * Background task that turns captured screen pixels into a small blurred texture for the password
 * scene backdrop. It converts the pixels to a bitmap, halves each side and keeps halving until it
 * is at most 256, blurs that, and rescales to the sizes TextureUploader.getTextureSize reports.
 * The result is handed to the owner as blurredTexture, which onDrawFrame uploads on the render
 * thread.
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

final class GaussCallback implements RunnerCallback {
	final PasswordScene owner;
	final int[] pixels;
	final int width;
	final int height;
	GaussCallback(PasswordScene owner, int[] pixels, int width, int height) {
		this.owner = owner;
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	@Override
	public void execute(Pair item) {
		try {
			// Clearing the owner's handle first means onRelease no longer removes this task from
			// the pool once it runs.
			owner.blurTask = null;
			Bitmap bmp = ScreenCapture
					.toHalfSizeBitmap(pixels, width, height);
			int bmpW = (bmp.getWidth()) >> 1;
			int bmpH = (bmp.getHeight()) >> 1;
			// A 1080-pixel-wide bitmap becomes 540 above, then 270, then 135.
			while ((bmpW > 256)) {
				bmpW = bmpW >> 1;
			}
			while ((bmpH > 256)) {
				bmpH = bmpH >> 1;
			}
			Bitmap tmp = Bitmap.createScaledBitmap(bmp, bmpW, bmpH, true);
			bmp.recycle();
			Bitmap result = BitmapBlur.blur(tmp);
			tmp.recycle();
			tmp = Bitmap.createScaledBitmap(result,
					TextureUploader.getTextureSize(bmpW),
					TextureUploader.getTextureSize(bmpH), true);
			result.recycle();
			if (tmp != null) {
				owner.blurredTexture = new TextureSprite("gl-gauss-bmp");
				owner.blurredTexture.setBitmap(tmp);
			}
		} catch (Exception ex) {
			// Any failure leaves blurredTexture unset, so the scene shows only the dimming
			// overlay.
			Logger.resume();
			Logger.logException(ex);
		}
	}
}
