/*
 * A list for custom dialog choices that grows to fit all its rows instead of sizing to its parent.
 * Its height is capped at the screen height minus a configured margin.
 */
package com.telmerex.flocker.settings.widget;

import com.brilezo.lock.config.AppConfig;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brilezo.lock.thehungergames2.R;

/**
 * 自定义AlertDialog的弹出选择项.
 */
public class DialogChoiceListView extends ListView {

    public DialogChoiceListView(Context context) {
        this(context , null);
    }
    
    public DialogChoiceListView(Context context , AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with an unspecified height makes ListView report one row plus list padding and
        // both fading edges. The lines below strip those extras to get a single row height and
        // assume every row is that tall. For example, a measured 64 with padding 8+8 and no fading
        // edge gives a row of 48; five rows then give 256, which maxCountHeight may cap.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int oldWidth = getMeasuredWidth();
        final int oldHeight = getMeasuredHeight();
        int h = oldHeight - (getListPaddingTop() + getListPaddingBottom() + 2 * getVerticalFadingEdgeLength());
        h = h * getCount() + getListPaddingTop() + getListPaddingBottom();
        int maxCountHeight = AppConfig.screenHeight -
                (int) (getContext().getResources().getDimension(R.dimen.custom_dialog_max_cut_height));
        h = h > maxCountHeight ? maxCountHeight : h;
        setMeasuredDimension(oldWidth, h);
    }
}
