/*
 * Bitmap helpers. loadBitmap decodes a PNG or JPG opened through AppUtils.openDataStream.
 * scaleBitmap redraws a bitmap into a new ARGB_8888 bitmap at a uniform scale, with anti-aliasing
 * and bitmap filtering.
 */
package com.brilezo.lock.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import java.io.DataInputStream;

public final class BitmapUtils {
    static DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleRate) {
        Canvas canvas = new Canvas();
        canvas.setDrawFilter(drawFilter);
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 101 px
        // at 0.5 gives 50.5 + 0.5 = 51. A rate that yields a zero size makes createBitmap throw.
        float bw = bitmap.getWidth() * scaleRate + 0.5F;
        float bh = bitmap.getHeight() * scaleRate + 0.5F;
        Bitmap bitmap2 = Bitmap.createBitmap((int) bw, (int) bh,
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix ma = new Matrix();
        ma.reset();
        ma.postScale(scaleRate, scaleRate);
        canvas.save();
        canvas.drawBitmap(bitmap, ma, paint);
        canvas.restore();
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return bitmap2;

    }

    public static Bitmap loadBitmap(String path) {
        Bitmap result = null;
        try {
            DataInputStream stream = AppUtils.openDataStream(AppConfig.context,
                    path);
            if (stream != null) {
                // Paths with any other extension return null without decoding.
                if (path.endsWith(".png") || path.endsWith(".jpg")) {
                    result = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the stream is missing, the extension is unsupported or any exception occurred.
        return result;

    }
}
