/*
 * A settings-list entry whose whole row is a fading image switcher that cycles through banners.
 * Banners and layout params are stored on the preference and copied into the switcher only when
 * the view is created, so they must be set before then. Flipping calls are ignored until the
 * switcher exists.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerPreference extends Preference {
    private ViewGroup.LayoutParams layoutParams;
    MyImageSwitcher imageSwitcher;

    private List banners;
    BannerChangeListener changeListener;

    public BannerPreference(Context context) {
        this(context, null);
    }

    public BannerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order 0 places this entry ahead of preferences with higher orders, and because it is not
     * persistent it writes nothing to shared preferences.
     */
    public BannerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrder(0);
        setPersistent(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        imageSwitcher = new MyImageSwitcher(getContext());
        imageSwitcher.setAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        imageSwitcher.setBanners(banners);
        imageSwitcher.setOnClickListener(new BannerClickListener(this));
        if (layoutParams != null) {
            imageSwitcher.setLayoutParams(layoutParams);
        }
        return imageSwitcher;
    }

    /**
     * Left empty so that the base class's title and summary binding never runs on the switcher
     * view.
     */
    @Override
    protected void onBindView(View view) {
    }

    public final void startFlipping() {
        if (imageSwitcher != null) {
            imageSwitcher.startFlipping();
        }
    }

    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public final void setChangeListener(BannerChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public final void setBanners(List banners) {
        this.banners = banners;
    }

    public final void stopFlipping() {
        if (imageSwitcher != null) {
            imageSwitcher.stopFlipping();
        }
    }
}
