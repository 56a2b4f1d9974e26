/*
 * A list footer that shows a spinning loading image and collapses to zero height when hidden. A
 * flag records which of the two states it is in.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilezo.lock.thehungergames2.R;

public final class FooterView extends LinearLayout {
    private View loadingView;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private boolean loading;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so addView below supplies LinearLayout params,
        // which hide and show later cast and edit.
        loadingView = inflater.inflate(R.layout.brilezo_scene_loading_layout, null);
        loadingImage = (ImageView) loadingView.findViewById(R.id.gridscene_imgloading);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_anim);
        // A linear interpolator keeps the animation running at a constant speed.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        addView(loadingView);
    }

    public final boolean isLoading() {
        return loading;
    }
    
    public final void hide() {
        loading = false;
        LayoutParams layoutParams = (LayoutParams) loadingView.getLayoutParams();
        // Height 0 keeps the view attached while taking no space, so show can restore it without
        // adding it again.
        layoutParams.height = 0;
        loadingView.setLayoutParams(layoutParams);
    }

    public final void show() {
        loading = true;
        LayoutParams layoutParams = (LayoutParams) loadingView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        loadingView.setLayoutParams(layoutParams);
        if (loadingImage != null) {
            // The animation restarts from its beginning on each call to show.
            loadingImage.startAnimation(loadingAnimation);
        }
    }
}
