/*
 * Detail screen for one app record chosen by the appId extra. It shows the app's name and size,
 * loads its icon through an ImageLoader into a file path in the image cache, and fills a
 * horizontal list whose first item is the detail text followed by each screenshot URL. The button
 * launches the app when the record is enabled and otherwise opens its URL. Each resume starts a
 * PopAppRefreshTask, and image loading is paused while the list flings and while the screen is
 * stopped.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.ImageLoader;
import com.telmerex.flocker.common.database.AppDao;
import com.telmerex.flocker.common.database.AppInfoRecord;
import com.telmerex.flocker.settings.adapter.DetailPopAppAdapter;
import com.telmerex.flocker.settings.widget.ItemClickCallback;
import com.telmerex.flocker.settings.widget.NewHorizontalListView;
import com.telmerex.flocker.settings.widget.WidgetCallback;

public class DetailPopAppScreenActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, ItemClickCallback, WidgetCallback {
	private NewHorizontalListView popAppList;
	private ImageLoader imageLoader;

	private TextView nameView;
	private ImageView iconView;
	private TextView sizeView;

	ImageView buttonView;

	private int appId = 0;
	
	AppInfoRecord appInfo;
	
	private int currentIndex;

	@Override
	public final void onClick2(View view, int index) {
		try {
			currentIndex = index;
		} catch (Exception e) {
			Log.w("FLocker.App", "Exception in onViewChanging: " + e.getMessage());
		}
	}

	Handler handler = new PopAppHandler(this);

	@Override
	public void onClick(View v) {
		if (appInfo.isEnabled()) {
			AppUtils.launchMainActivity(this, appInfo.getAppPackage());
		} else {
			AppUtils.openUrl(this, appInfo.getAppUrl());
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);

		setContentView(R.layout.brilezo_detail_popapp_screen_layout);
		nameView = (TextView) findViewById(R.id.popapp_name);
		sizeView = (TextView) findViewById(R.id.popapp_size);
		popAppList = (NewHorizontalListView) findViewById(R.id.popapp_list);
		iconView = (ImageView) findViewById(R.id.popapp_icon);
		// The loader's target size comes from the scene preview dimensions.
		imageLoader = new ImageLoader(this, (int) getResources().getDimension(R.dimen.scene_preview_width), (int) getResources().getDimension(R.dimen.scene_preview_height));
		imageLoader.setLoadingImage(R.drawable.defaultappicon);
		imageLoader.setImageCache(((FLockerApp) getApplication()).getImageCache());
		buttonView = (ImageView) findViewById(R.id.popapp_button);
		buttonView.setOnClickListener(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Without extras, appId stays 0 and the record with id 0 is looked up.
			appId = intent.getExtras().getInt("appId");
		}
		appInfo = AppDao.getAppById(this, appId);
		if (appInfo == null) {
			// When no record is found the screen finishes before any list adapter is set. onResume
			// checks appInfo before it touches the adapter.
			finish();
		} else {
			nameView.setText(appInfo.getAppName());
			sizeView.setText(appInfo.getAppSize());
			String lImageUrl = appInfo.getAppIconUrl();
			if (!TextUtils.isEmpty(lImageUrl)) {
				// The cache file name is the URL's last path segment, so ".../icons/a.png" maps to
				// imageCacheDir + "a.png". A URL with no slash uses the whole string, since
				// lastIndexOf returns -1 and the start index becomes 0.
				String path = AppConfig.imageCacheDir + lImageUrl.substring(lImageUrl.lastIndexOf('/') + 1, lImageUrl.length());

				imageLoader.loadImage(lImageUrl, iconView, path);
			}
			
			String tempPopAppDetailThumbImageUrl = appInfo.getAppScreenUrl();
			if (!TextUtils.isEmpty(tempPopAppDetailThumbImageUrl)) {
				// Slot 0 holds the detail text and the screenshots shift up by one. For example,
				// "s1.png,s2.png" gives [detail, s1.png, s2.png].
				String[] imgUrls = tempPopAppDetailThumbImageUrl.split(",");
				String[] imgUrlArray = new String[imgUrls.length + 1];
				int N = imgUrlArray.length;	
				for (int i = 1; i < N; i++) {
					imgUrlArray[i] = imgUrls[i - 1];
				}
				imgUrlArray[0] = appInfo.getAppDetail();

				DetailPopAppAdapter adapter = new DetailPopAppAdapter(this, imgUrlArray);
				popAppList.setAdapter(adapter);
			} else {
				popAppList.setAdapter(new DetailPopAppAdapter(this, new String[] {appInfo.getAppDetail()}));
			}
			// The button shows the start image for an enabled app and the download image
			// otherwise.
			buttonView.setImageResource(appInfo.isEnabled() ? R.drawable.pop_app_detail_start_selector : R.drawable.pop_app_detail_down_selector);
		}
	}

	protected void onDestroy() {
		// Any exception from the superclass teardown is caught and printed, not thrown.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();

		if (appInfo != null) {
			if (handler != null) {
				// The adapter is notified right after the thread starts, not when the task ends,
				// so this only redraws the current data.
				new Thread(new PopAppRefreshTask(this)).start();
				((BaseAdapter) popAppList.getAdapter()).notifyDataSetChanged();
			}
		}

		imageLoader.setPauseWork(false);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading pauses only during a fling and resumes on idle or touch scrolling.
		imageLoader.setPauseWork(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	protected void onStop() {
		super.onStop();
		// Paused on stop and resumed again in onResume.
		imageLoader.setPauseWork(true);
	}
}
