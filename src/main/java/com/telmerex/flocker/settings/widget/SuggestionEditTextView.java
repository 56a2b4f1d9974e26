/*
 * Text field that draws a rounded border behind its text, in the system color while focused and
 * gray otherwise.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brilezo.lock.thehungergames2.R;

public class SuggestionEditTextView extends EditText {
    RectF bounds;
    Paint paint;
    float strokeWidth;
    private float density;
    private Context context;

    public SuggestionEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Density is fixed at 1, so the stroke is 3 px and the corner radius 10 px on every
        // screen.
        this.density = 1f;
        setTextColor(context.getResources().getColor(R.color.setting_itemtitle));
        paint = new Paint();
        strokeWidth = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Bounds are computed once, from the scroll position and size at the first draw, so later
        // scrolling or resizing does not move them. They are inset by one stroke width at top and
        // left and by two at right and bottom.
        if (bounds == null) {
            bounds = new RectF(this.getScrollX() + strokeWidth, 
                this.getScrollY() + strokeWidth,
                this.getWidth() + this.getScrollX()  - 2 * strokeWidth,
                this.getHeight()  + this.getScrollY() - 2 * strokeWidth);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        
        if (isFocused()) {
            paint.setColor(context.getResources().getColor(R.color.system_color));
        } else {
            paint.setColor(Color.GRAY);
        }
        canvas.drawRoundRect(bounds, 10 * density, 10 * density, paint);
        // Called after the border is drawn, so the text sits on top of it.
        super.onDraw(canvas);
    }
}
