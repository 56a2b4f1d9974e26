/*
 * Shows a three-page introduction inside MyScrollLayout, with a row of dots marking the current
 * page. On first run it commits the first-run flag, deletes a scene.txt file on the SD card if
 * present, and broadcasts to start the lock screen. Page images come from the app bitmap cache,
 * keyed by resource id, or are decoded and then cached. The layout reports 1-based page numbers to
 * onValueSelected, which moves the dot mark and reloads a page whose bitmap is missing or
 * recycled. Only the last page gets GuideSwipeListener.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.BitmapCache;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.telmerex.flocker.settings.widget.OnValueSelectedListener;

import java.io.File;

/**
 * 引导界面.
 */
public class GuideScreenActivity extends BaseActivity implements
		OnValueSelectedListener {
	/**
	 * Page order. pageViews and dotViews are sized from this array, and the dot layout needs at
	 * least as many children.
	 */
	private static final int[] pageImages = new int[] {
			R.drawable.brilezo_logo1, R.drawable.brilezo_logo2,
			R.drawable.brilezo_logo3};
	private ImageView pageViews[] = new ImageView[pageImages.length];
	private MyScrollLayout scrollLayout;
	private ImageView[] dotViews;
	private int currentPage = 0;
	private int pageCount = 0;
	private int screenWidth;
	// 手机屏幕高度
	private int screenHeight;
	private BitmapCache bitmapCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_guide_screen_layout);
		SharedPreferences prefs = PrefsUtil.getInstance(this);
		boolean appFirstRun = prefs.getBoolean(
				"prefs_first_run",
				true);
		if (appFirstRun) {
			// The flag is committed before the file step, so the first-run actions happen once
			// even if that step throws.
			prefs.edit().putBoolean(
					"prefs_first_run",
					false).commit();
			// Errors while deleting the file are caught, so the lock-screen broadcast still goes
			// out.
			try {
				if (AppUtils
						.isSdCardMounted()) {
					File basePath = AppUtils
							.ensureDir("/DockLock_Full/Data/");
					File loclScene = new File(
							basePath, "scene.txt");
					if (loclScene
							.exists())
						loclScene
								.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendBroadcast(new Intent("com.telmerex.flocker.start.lock.screen"));
		}
		scrollLayout = ((MyScrollLayout) findViewById(R.id.guide_scroll_layout));
		LayoutInflater inflater = LayoutInflater.from(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		bitmapCache = ((FLockerApp) getApplication()).getImageCache();
		int imageCount = pageImages.length;
		for (int i = 0; i < imageCount; i++) {
			View view = inflater.inflate(R.layout.brilezo_guide_viewitem_layout,
					null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.guide_view_layout);
			pageViews[i] = (ImageView) layout
					.findViewById(R.id.guide_imageview);
			if (i == pageImages.length - 1)
				pageViews[i].setOnTouchListener(new GuideSwipeListener(this));
			scrollLayout.addView(layout);
		}

		for (int i = imageCount-1; i >= 0; i--) {
			loadPageImage(i);
		}
		pageCount = pageImages.length;
		// currentPage is 1-based, matching onValueSelected values and the dotViews[currentPage -
		// 1] lookups.
		currentPage = 1;
		scrollLayout.setOnValueSelectedListener(this);
		scrollLayout.setCurrentPage(1);
		scrollLayout.resetScroll();
		scrollLayout.refreshLayout();
		initDots();
	}

	private void loadPageImage(int imageIndex) {
		BitmapDrawable bitmapDrawable = bitmapCache
				.getDrawable(String.valueOf(pageImages[imageIndex]));
		if (bitmapDrawable == null) {
			Bitmap bitmap = com.telmerex.flocker.common.AppUtils.decodeResourceBitmap(
					this, pageImages[imageIndex]);
			// If decoding fails the drawable stays null and the page shows no image.
			if (bitmap != null) {
				bitmapDrawable = bitmapCache.putBitmap(
						String.valueOf(pageImages[imageIndex]), bitmap,
						getResources());
			}
		}
		pageViews[imageIndex].setImageDrawable(bitmapDrawable);
	}

	float touchX;
	float touchY;

	private void initDots() {
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
		dotViews = new ImageView[pageImages.length];
		for (int i = 0; i < pageImages.length; i++) {
			// Dot i is the layout's child at index i. An enabled dot means not current, and the
			// disabled dot marks the current page.
			dotViews[i] = (ImageView) dotLayout.getChildAt(i);
			dotViews[i].setEnabled(true);
			dotViews[i].setTag(Integer.valueOf(i));
		}

		dotViews[currentPage - 1].setEnabled(false);
	}

	@Override
	public final void onValueSelected(int value) {
		// Values outside 1..3 are ignored. Moving from page 1 with value 2 disables dot index 1,
		// re-enables dot index 0, and sets currentPage to 2.
		if (value > 0 && value <= pageImages.length) {
			if (currentPage != value) {
				dotViews[value - 1].setEnabled(false);
				dotViews[currentPage - 1].setEnabled(true);
				currentPage = value;
			}
			BitmapDrawable drawable = (BitmapDrawable) pageViews[value - 1].getDrawable();
			Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
			if (bitmap == null || bitmap.isRecycled())
				loadPageImage(value - 1);
		}
	}
}
