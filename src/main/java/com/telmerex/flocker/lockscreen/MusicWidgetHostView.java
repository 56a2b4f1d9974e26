package com.telmerex.flocker.lockscreen;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.brilezo.lock.thehungergames2.R;

public class MusicWidgetHostView extends AppWidgetHostView {

    private LayoutInflater inflater;

    private int orientation;

    private Context context;

    public MusicWidgetHostView(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void cancelLongPress() {
        super.cancelLongPress();
    }

    protected View getErrorView() {
        return inflater.inflate(R.layout.appwidget_error, this, false);
    }

    public int getDescendantFocusability() {
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }

    public void updateAppWidget(RemoteViews remote) {
        orientation = context.getResources().getConfiguration().orientation;
        super.updateAppWidget(remote);
    }

}
