package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.List;

/**
 * 说明：轮播横幅，按间隔依次切换图片（Drawable 或本地 Uri） <br>
 */
public class MyImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory {
	/**
	 * Holds Drawables or Uris; showImage skips items of any other type.
	 */
	List images;

	int index;

	SwitchCallback callback;

	View view;

	Runnable task;

	/**
	 * Milliseconds between banner switches; the first switch comes one full delay after
	 * startFlipping.
	 */
	long delay = 5000L;

	public MyImageSwitcher(Context context) {
		this(context, null);
	}

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = this;
		task = new ImageSwitchTask(this);
		setFactory(this);
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(getContext());
		// Stretched to fill the switcher, whatever the image's proportions.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	public final void setAnimations(int in, int out) {
		setInAnimation(getContext(), in);
		setOutAnimation(getContext(), out);
	}

	public final void setSwitchCallback(SwitchCallback callback) {
		this.callback = callback;
	}

	/** 横幅图片 */
	public final void setBanners(List banners) {
		// A null or empty list shows nothing, because showImage ignores out-of-range positions.
		images = banners;
		index = 0;
		showImage(0);
	}

	public final void setImageUris(List<Uri> uris) {
		setBanners(uris);
	}

	public final int getCurrentIndex() {
		return index;
	}

	final void resetToFirst() {
		index = -1;
	}

	final void showImage(int i) {
		if (images == null || i < 0 || i >= images.size()) {
			return;
		}
		Object image = images.get(i);
		if (image instanceof Drawable) {
			setImageDrawable((Drawable) image);
		} else if (image instanceof Uri) {
			setImageURI((Uri) image);
		}
	}

	public final void startFlipping() {
		// Any pending switch is removed first, so repeated calls do not queue several tasks.
		removeCallbacks(task);
		postDelayed(task, delay);
	}

	public final void stopFlipping() {
		removeCallbacks(task);
	}
}
