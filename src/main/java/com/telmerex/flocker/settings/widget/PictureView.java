/*
 * Lets the user move, zoom and rotate a picture under a fixed crop frame and cut out the framed
 * part. setBitmap wraps the picture and centers it at 0.8 scale. One-finger drags translate the
 * shared matrix, two-finger pinches scale it about the picture's center, and rotate turns it by
 * quarter turns. Each of these updates centerX, centerY and the displayed size, so keepInBounds
 * can keep the picture touching the frame. onDraw paints the picture through the matrix and shades
 * everything outside the frame, whose geometry is set on the first draw. crop maps the frame back
 * into source pixels from the same center, size, scale and rotation.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gl.pool.BitmapResource;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.graphics.BitmapUtils;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.brilezo.lock.thehungergames2.R;

public class PictureView extends View {
    private BitmapResource source;
    private float strokeWidth = 0;

    /**
     * Size of the picture as displayed: source size times scale, with width and height swapped
     * after a quarter turn.
     */
    public float bitmapWidth;
    public float bitmapHeight;
    /**
     * Screen-space center of the displayed picture, kept in step with every translation applied to
     * matrix.
     */
    public float centerX;
    public float centerY;
    private Matrix matrix;
    private Paint bitmapPaint;
    /**
     * Total zoom from source pixels to screen pixels; it starts at baseScale and is multiplied by
     * each pinch ratio.
     */
    private float scale;
    private float baseScale;
    /**
     * Quarter-turn rotation in degrees, always one of 0, 90, 180 or 270.
     */
    private int rotation;
    private Paint maskPaint;
    private Paint borderPaint;
    /**
     * Crop frame in view coordinates; cropLeft 0 marks it as not yet computed, so onDraw fills in
     * all four values on the first draw.
     */
    private float cropLeft;
    private float cropTop;
    private float cropWidth;
    private float cropHeight;

    /**
     * Finger spacing at the previous pinch step, so each move scales by the ratio since the last
     * event.
     */
    private float lastDistance;

    private int touchMode = 0;
    private static final int MODE_TOUCH = 1;
    private static final int MODE_ZOOM = 2;
    private PointF midPoint = new PointF();

    private int lastY;
    private int lastX;
    /**
     * Set when a two-finger gesture ends, so the next single-finger move re-anchors lastX and
     * lastY instead of jumping by the distance to the remaining finger.
     */
    private boolean ignoreMove = false;

    @Override
    protected void onDraw(Canvas canvas) {
        if (source != null && source.getBitmap() != null && !source.getBitmap().isRecycled()) {
            canvas.drawBitmap(source.getBitmap(), matrix, bitmapPaint);
        }

        // With a 1000 px wide view the frame starts at x 100 and is 800 wide; its height is 0.8 of
        // the screen plus status bar height.
        if (cropLeft == 0) {
            cropLeft = getWidth() * 0.1f;
            cropWidth = getWidth() * 0.8f;
            // 裁剪框垂直居中
            cropTop = (getHeight() - (AppConfig.screenHeight + AppConfig.statusBarHeight) * 0.8f) / 2;
            cropHeight = (AppConfig.screenHeight + AppConfig.statusBarHeight) * 0.8f;
        }

        // Four translucent strips shade the view outside the frame: full-height bands on the left
        // and right, and top and bottom pieces spanning only the frame's width.
        canvas.drawRect(0, 0, cropLeft, getHeight(), maskPaint);
        canvas.drawRect(cropLeft, 0, cropLeft + cropWidth, cropTop, maskPaint);
        canvas.drawRect(cropLeft + cropWidth, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(cropLeft, cropTop + cropHeight, cropLeft + cropWidth, getHeight(), maskPaint);

        canvas.drawRect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight, borderPaint);
        
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            int curY = (int) event.getY();
            int curX = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = curY;
                    lastX = curX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = 0;
                    int moveX = 0;
                    // The first move after a pinch only records the position, so moveX and moveY
                    // stay 0 and the translate below shifts nothing.
                    if (ignoreMove) {
                        lastY = curY;
                        lastX = curX;
                        ignoreMove = false;
                    } else {
                        moveY = curY - lastY;
                        moveX = curX - lastX;
                        lastY = curY;
                        lastX = curX;
                    	centerX += moveX;
                        centerY += moveY;
                    }
                    matrix.postTranslate(moveX, moveY);
                    keepInBounds();
                    break;
            }
        } else if (event.getPointerCount() == 2) {
            // Pointer actions carry the pointer index in their upper bits, so the action is masked
            // before the switch.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = MODE_TOUCH;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = spacing(event);
                // Zoom mode starts only when the fingers begin more than 10 px apart, which keeps
                // lastDistance away from zero in the ratio below.
                if (lastDistance > 10f) {
                    midPoint.set((event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                ignoreMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_ZOOM) {
                    float distance = spacing(event);
                    // 可放大，可缩小  
                    if (distance > 10f && source != null && !source.isRecycled()) {
                        // Example: spacing that grows from 200 to 220 px gives 1.1, turning an 800
                        // px wide picture into 880 px and a scale of 0.8 into 0.88.
                        float scale = distance / lastDistance;
                        lastDistance = distance;
                        //scale大于1时，放大；小于1时，缩小。
                        bitmapWidth = bitmapWidth * scale;
                        bitmapHeight = bitmapHeight * scale;
                        this.scale *= scale;
                        // Bounds are checked with the new size before scaling, and postScale about
                        // the center leaves centerX and centerY unchanged, so the check still
                        // holds afterward.
                        keepInBounds();
                        matrix.postScale(scale, scale, centerX, centerY);
                    }
                }
                break;
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return FloatMath.sqrt(x * x + y * y);
    }
    
    public PictureView(Context context) {
        super(context);
        initPaints();
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // The frame border is 3 density-independent pixels thick, converted through the app's
        // density.
        strokeWidth = 3 * AppConfig.density;
        matrix = new Matrix();
        bitmapPaint = new Paint();
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAlpha(0x4c);
        maskPaint.setStyle(Paint.Style.FILL);
        
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Any previous picture is released first, and null just leaves the view empty. The center
     * comes from the current view size, so the view should already be laid out. Example: a
     * 1000x1600 view and a 1000x1000 picture give an 800x800 display translated to (100, 400).
     */
    public final void setBitmap(Bitmap bitmap) {
        if (source != null) {
            source.release();
            source = null;
        }
        if (bitmap == null) {
            source = null;
            return;
        }

        source = new BitmapResource("diypic", bitmap);
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        baseScale = 0.8f;
        bitmapWidth = source.getWidth() * baseScale;
        bitmapHeight = source.getHeight() * baseScale;
        rotation = 0;
        matrix.setScale(baseScale, baseScale);
        scale = baseScale;
        matrix.postTranslate(centerX - bitmapWidth / 2, centerY - bitmapHeight / 2);
    }
    
    public final boolean hasBitmap() {
        return source != null;
    }
    
    /**
     * Needs a picture, since source is read directly. The displayed size is recomputed from the
     * source size and the current scale, swapped at 90 and 270, and bounds are checked before
     * rotating about the center, which keeps centerX and centerY fixed.
     */
    public final void rotate() {
        rotation += 90;
        if (rotation == 360) rotation = 0;
        if (rotation == 90 || rotation == 270) {
            bitmapWidth = source.getHeight() * scale;
            bitmapHeight = source.getWidth() * scale;
        } else {
            bitmapWidth = source.getWidth() * scale;
            bitmapHeight = source.getHeight() * scale;
        }
        keepInBounds();
        matrix.postRotate(90, centerX, centerY);
    }
    
    /**
     * Only keeps the picture touching the frame: if it lies wholly left of, right of, above or
     * below the frame, it shifts so its nearest edge sits on the frame edge, and matrix gets the
     * same shift. Example: cropLeft 100, width 400 and centerX -150 put the right edge at 50, so
     * it moves 50 px and centerX becomes -100.
     */
    private void keepInBounds() {
        
        float moveX = 0;
        float moveY = 0;
        if (centerX + bitmapWidth  / 2f < cropLeft) {
           moveX = cropLeft - (centerX + bitmapWidth  / 2f);
           centerX = cropLeft - bitmapWidth  /2f;
        } else if (centerX - bitmapWidth  / 2f > cropLeft + cropWidth) {
            moveX = cropLeft + cropWidth  - (centerX - bitmapWidth  / 2f);
            centerX = cropLeft + cropWidth + bitmapWidth / 2f;
        }
        
        if (centerY + bitmapHeight / 2 < cropTop) {
           moveY = cropTop - (centerY + bitmapHeight / 2);
           centerY = cropTop - bitmapHeight / 2;
        } else if (centerY - bitmapHeight / 2 > cropTop + cropHeight) {
            moveY = cropTop + cropHeight  - (centerY - bitmapHeight / 2);
            centerY = cropTop + cropHeight + bitmapHeight / 2;
        }
        
        if (moveX != 0 || moveY != 0) {
            Log.d("PictureView", "moveX:" + moveX);
            Log.d("PictureView", "moveY:" + moveY);
            matrix.postTranslate(moveX , moveY);
        }
    }

    /**
     * Frees the picture and drops matrix, so setBitmap, rotate and touch moves cannot be used on
     * this view afterward.
     */
    public final void release() {
        if (source != null) {
            source.release();
            source = null;
        }
        matrix = null;
    }
    
    /**
     * Returns null, after a toast, when there is no picture, when the picture is smaller than the
     * frame or when it leaves a gap inside the frame. Any exception is logged, and whatever bitmap
     * was made by then is returned.
     */
    public final Bitmap crop() {
        Bitmap bitmap = null;
        try {
            if (source == null) {
                return null;
            }
            if (cropWidth > bitmapWidth || cropHeight > bitmapHeight) {
                DialogUtils.showToast(getContext(), R.string.choosepic_small);
                return null;
            }
            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;
            // The gap test is skipped when the picture sits exactly at the view center with the
            // frame's own size.
            if (!(centerX == getWidth() / 2 && centerY == getHeight() / 2
                    && bitmapWidth == cropWidth && bitmapHeight == cropHeight)) {
                // Each term is the coverage on one side: frame left minus picture left, frame top
                // minus picture top, picture right minus frame right, picture bottom minus frame
                // bottom; a negative one means the frame shows background.
                if ((cropLeft - centerX + bitmapWidth / 2 < 0)         //有空白
                        || (cropTop - centerY + bitmapHeight / 2 < 0)
                        || (centerX + bitmapWidth / 2 - cropWidth - cropLeft < 0)
                        || (centerY + bitmapHeight / 2 - cropTop - cropHeight < 0) ) {
                    DialogUtils.showToast(getContext(), R.string.choosepic_nofullshow);
                    return null;
                }
            }
            // Offsets run from the picture's edge to the frame along the source's own axes and are
            // divided by scale to give source pixels. Quarter turns change which screen edges
            // these are and swap width and height. Example at 0: cropLeft 100, picture left 60 and
            // scale 0.8 give x 50.
            switch(rotation) {
            case 90: 
                x = (int) ((cropTop - centerY + bitmapHeight / 2) / scale);
                y = (int) ((centerX + bitmapWidth / 2 - cropLeft - cropWidth) / scale);
                width = (int) (0.8f * (AppConfig.statusBarHeight + AppConfig.screenHeight) / scale);
                height = (int) ((0.8f * AppConfig.screenWidth) / scale);
                break;
            case 180: 
                x = (int) ((centerX + bitmapWidth  / 2 - cropLeft - cropWidth) / scale);
                y = (int) ((centerY + bitmapHeight / 2 - cropTop - cropHeight) / scale);
                width = (int) ((0.8f * AppConfig.screenWidth) / scale);
                height = (int) (0.8f * (AppConfig.statusBarHeight + AppConfig.screenHeight) / scale);
                break;
            case 270: 
                x = (int) ((centerY + bitmapHeight / 2 - cropTop - cropHeight) / scale);
                y = (int) ((cropLeft - centerX + bitmapWidth  / 2) / scale);
                width = (int) (0.8f * (AppConfig.statusBarHeight + AppConfig.screenHeight) / scale);
                height = (int) ((0.8f * AppConfig.screenWidth) / scale);
                break;
            case 0: 
                x = (int) ((cropLeft - centerX + bitmapWidth  / 2) / scale);
                y = (int) ((cropTop - centerY + bitmapHeight / 2) / scale);
                width = (int) ((0.8f * AppConfig.screenWidth) / scale);
                height = (int) (0.8f * (AppConfig.statusBarHeight + AppConfig.screenHeight) / scale);
                break;
            }
            // The view matrix's scale and rotation are applied to the cut region, so the result
            // has the on-screen orientation and size.
            bitmap = Bitmap.createBitmap(source.getBitmap(), x, y, width, height, matrix, true);
                	// These locals shadow the fields. The target width is the screen width, cut to
                	// 80% at 1080 px or wider (1440 becomes 1152), and the bitmap is rescaled only
                	// when its width differs.
                	float bitmapWidth = AppConfig.screenWidth;
                	if (AppConfig.screenWidth >= 1080) {
                		bitmapWidth *= 0.8f;
                	}
                	
                	float scale = bitmapWidth / bitmap.getWidth();
                	
                	if (scale != 1.0f) {
                		bitmap = BitmapUtils.scaleBitmap(bitmap, scale);
                	}

            return bitmap;
        } catch (Exception e) {
            Log.d("PictureView", "error:" + e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }
}
