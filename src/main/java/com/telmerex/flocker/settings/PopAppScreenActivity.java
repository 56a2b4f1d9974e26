/*
 * Shows a list of apps read from the local AppDao store, with a banner header added when
 * BannerManager returns banners. When the store is empty it asks AppDataLoader for fresh data at
 * most once a minute and, as the LoaderListener, gets onSuccess or onFailure back; onSuccess
 * reloads the list if the network is up. List and empty-view changes go through runOnUiThread
 * runnables, so loadPopApps can run from the loader callbacks. The empty view starts in LOADING
 * and later shows data, no data or a network error.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilezo.lock.net.AppDataLoader;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.net.LoaderListener;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.storage.PopAppStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.common.database.AppDao;
import com.telmerex.flocker.common.database.AppInfoRecord;
import com.telmerex.flocker.settings.adapter.PopAppAdapter;
import com.telmerex.flocker.settings.widget.EmptyView;
import com.telmerex.flocker.settings.widget.LoadingState;
import com.telmerex.flocker.settings.widget.MyImageSwitcher;

import java.util.ArrayList;
import java.util.List;

public class PopAppScreenActivity extends BaseSettingActivity implements LoaderListener {
    EmptyView emptyView;
    ListView listView;
    MyImageSwitcher bannerSwitcher;
    List<AdRecord> adList;
    List<AppInfoRecord> popApps;
    PopAppAdapter adapter;
    
    private void loadPopApps() {
        if (popApps == null) {
            popApps = new ArrayList<AppInfoRecord>();
        }
        List<AppInfoRecord> items = AppDao.getAllApps(this);
        if (items != null && items.size() > 0) {
            // New items replace the old ones inside the same list object.
            popApps.clear();
            popApps.addAll(items);
            this.runOnUiThread(new UpdateAdapterRunnable(this));
        } else {
            // make sure pop apps not been updated too much
            long time = new PopAppStore(this).getPopTime();
            // 60*1000 ms is one minute: a last fetch time of 0 always triggers a refresh, while a
            // fetch 30 seconds ago shows the no-data state instead.
            if ((System.currentTimeMillis() - time) > 60*1000 ) {
                AppDataLoader.getInstance().refreshAppData(this);
            } else {
                this.runOnUiThread(new NoDataRunnable(this));
            }
        }
    }

    @Override
    public final void onSuccess() {
        // Offline, the list is not reloaded and a network error is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadPopApps();
        } else {
            this.runOnUiThread(new NetworkErrorRunnable(this));
        }
    }

    protected final void updateEmptyState(LoadingState state) {
        // Acts only while the empty view is visible; offline, NO_DATA is shown as NETWORK_ERROR.
        if (emptyView != null && emptyView.isShown()) {
            if (!NetworkUtils.isNetworkAvailable(this) && LoadingState.NO_DATA == state) {
                state = LoadingState.NETWORK_ERROR;
            }
            emptyView.setState(state);
        }
    }

    @Override
    public final void onFailure() {
        this.runOnUiThread(new NetworkErrorNotifier(this));
    }

    @Override
    protected final void setupExtras() {
        super.setupExtras();
        setContentView(R.layout.brilezo_popapp_screen_layout);
    }

    public final void loadBanners() {
        List<AdRecord> items = BannerManager.getInstance().getBanners(3);
        if (items != null && items.size() != 0) {
            // The header is built and added only once; later calls reuse the switcher.
            if (bannerSwitcher == null) {
                LayoutInflater inflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout bannerLayout = (LinearLayout) inflater
                        .inflate(R.layout.brilezo_popapp_banner_layout, null);
                bannerSwitcher = (MyImageSwitcher) bannerLayout
                        .findViewById(R.id.banner_image);
                // The switcher stays hidden when the header is first added.
                bannerSwitcher.setVisibility(View.GONE);
                bannerSwitcher.setOnClickListener(new PopAppClickListener(this, items));

                bannerSwitcher.setSwitchCallback(new PopAppListener(this));
                bannerSwitcher.setAnimations(R.anim.brilezo_anim_in_alpha,
                        R.anim.brilezo_anim_out_alpha);
                listView.addHeaderView(bannerLayout);
            }
            new PhotoListLoadTask(this).execute();
        }
        // The app list loads whether or not there are banners.
        loadPopApps();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.app_list);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new RetryClickListener(this));
        listView.setEmptyView(emptyView);
        updateEmptyState(LoadingState.LOADING);

        this.loadBanners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Thumbnails load again only when the list already has items.
        if (popApps != null && popApps.size() != 0) {
            new ThumbnailLoadTask(this).execute();
        }
    }
}
