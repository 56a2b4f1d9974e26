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

    GaussBlurLoader(QQMusicWidget paramQQMusicWidget, int[] paramArrayOfInt,
            int paramInt1, int paramInt2) {
        widget = paramQQMusicWidget;
        pixels = paramArrayOfInt;
        pixelWidth = paramInt1;
        pixelHeight = paramInt2;
    }

    @Override
    public final void execute(Pair paramPair) {
        try {
            widget.beginBlur();
            Bitmap localBitmap1 = ScreenCapture.toHalfSizeBitmap(pixels,
                    pixelWidth, pixelHeight);
            int i = localBitmap1.getWidth() >> 1;
            int j = localBitmap1.getHeight() >> 1;
            while (i > 256)
                i >>= 1;
            while (j > 256)
                j >>= 1;
            Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, i, j,
                    true);
            localBitmap1.recycle();
            Bitmap localBitmap3 = BitmapBlur.blur(localBitmap2);
            localBitmap2.recycle();
            Bitmap localBitmap4 = Bitmap.createScaledBitmap(localBitmap3,
                    TextureUploader.getTextureSize(i),
                    TextureUploader.getTextureSize(j), true);
            localBitmap3.recycle();
            if (localBitmap4 != null) {
                widget.blurTexture = new TextureSprite("gl-gauss-bmp");
                widget.blurTexture.setBitmap(localBitmap4);
            }
        } catch (Exception localException) {
            Logger.resume();
            Logger.logException(localException);
        }
    }
}
