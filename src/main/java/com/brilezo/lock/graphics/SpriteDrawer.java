/*
 * Draws sprite bitmaps onto a Canvas, either at the origin or mirrored at an x offset. When
 * AppConfig.mirrored is set, the bitmaps are scaled by AppConfig factors. Both methods reset and
 * reuse the same static Matrix and draw with the shared static paint.
 */
package com.brilezo.lock.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.gl.pool.BitmapResource;
import com.brilezo.lock.config.AppConfig;

public final class SpriteDrawer {

    public static Paint paint = new Paint();

    public static Paint altPaint = new Paint();

    static {
        paint.setAntiAlias(true);
        altPaint.setAntiAlias(true);
    }

    public static Matrix matrix = new Matrix();

    public static void drawMirrored(Canvas canvas, Bitmap bitmap, float offsetX) {
        matrix.reset();
        // Flips with -scaleX and scales vertically by scaleX (scaleY is not used), then shifts by
        // the scaled width plus the offset. E.g. width 100, scaleX 2 and offset 50 give a span of
        // -200..0, moved to 50..250.
        if (AppConfig.mirrored) {
            matrix.postScale(AppConfig.scaleX * (-1), AppConfig.scaleX);
            matrix.postTranslate(bitmap.getWidth() * AppConfig.scaleX + offsetX,
                    0);
        } else {
            // Flips about the bitmap's center at unit scale, then shifts. E.g. width 100 still
            // spans 0..100 after the flip, and offset 50 moves it to 50..150.
            matrix.postScale(-1f, 1f, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2);
            matrix.postTranslate(offsetX, 0);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public static void drawSprite(Canvas canvas, BitmapResource sprite) {
        if (sprite != null) {
            Bitmap bitmap = sprite.getBitmap();
            Paint pt = paint;
            boolean mirrored = AppConfig.mirrored;
            float scaleX = AppConfig.scaleX;
            float scaleY = AppConfig.scaleY;
            // Null or recycled bitmaps and a null canvas are skipped silently.
            if (bitmap != null && canvas != null && !bitmap.isRecycled()) {
                // With the flag set, the bitmap is scaled by scaleX and scaleY from the origin;
                // otherwise it is drawn at natural size at 0,0.
                if (mirrored) {
                    matrix.reset();
                    matrix.postScale(scaleX, scaleY);
                    matrix.postTranslate(0, 0);
                    canvas.drawBitmap(bitmap, matrix, pt == null ? paint
                            : pt);
                } else {
                    canvas.drawBitmap(bitmap, 0, 0, pt == null ? paint : pt);
                }
            }
        }
    }
}
