/*
 * Wraps the given bitmap in a BitmapDrawable and shows it in the activity's logoSwitcher, which
 * changes a view and so must run on the UI thread.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class LogoBitmapSetter implements Runnable {
	final LogoScreenActivity activity;
	final Bitmap bitmap;

	LogoBitmapSetter(LogoScreenActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		activity.logoSwitcher.setImageDrawable(drawable);
	}
}
