/*
 * A placeholder for empty content that shows either a spinner while loading or a single image for
 * no data, server error or network error. setState decides whether a transition is allowed and
 * toggles the two children, which come from the layout and are looked up on first use.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brilezo.lock.thehungergames2.R;

public final class EmptyView extends LinearLayout {
    private LoadingState state;
    private ProgressBar progressBar;
    private ImageView imageView;

    public EmptyView(Context context) {
        this(context, null);
    }
    
    public EmptyView(Context context, AttributeSet attrs) {
        // Starts as LOADING without touching the children. A first setState(LOADING) therefore
        // returns early, and the visibility declared in the layout stays in place.
        super(context, attrs);
        state = LoadingState.LOADING;
    }
    
    public final LoadingState getState() {
        return state;
    }
    
    public final void setState(LoadingState newState) {
        if (newState == state) {
            return;
        }
        // An error state holds against NO_DATA: a later empty result cannot hide a network or
        // server error. LOADING or the other error state can still replace it.
        if (newState == LoadingState.NO_DATA && (state == LoadingState.NETWORK_ERROR 
                || state == LoadingState.SERVER_ERROR)) {
            return;
        }
        state = newState;
        // The child lookups happen here, so this view must already contain both child ids when
        // setState first changes the state.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.empty_view_progress);
        }
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.empty_view_image);
        }
        switch (newState) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;
            case NO_DATA:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.unusual_nodata);
                break;
            case SERVER_ERROR:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.unusual_serverdown);
                break;
            case NETWORK_ERROR:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.unusual_nonet);
                break;
        }
    }
}
