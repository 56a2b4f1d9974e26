/*
 * Shows one page of online scenes in a grid, with its type set by newInstance; types 0, 1 and 2
 * match the recommended, all and categories pages built by the pager adapter. onRefresh either
 * restores a scene list cached in the request store for up to 12 hours or starts a network load
 * through the sync manager. The load callbacks record fresh timestamps, fill the items and post
 * handler messages to the base class. onSelected later writes the shown scene ids back to the
 * store, which is the cache that onRefresh reads. Only type 1 adds a banner header, a footer and
 * page-by-page loading.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SceneSyncManager;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.storage.RequestStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.settings.adapter.ClassifyGridAdapter;
import com.telmerex.flocker.settings.adapter.GridAdapter;
import com.telmerex.flocker.settings.sync.SceneUtils;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.LoadingState;
import com.telmerex.flocker.settings.widget.MyImageSwitcher;
import com.telmerex.locker.api.dtd.LabelData;

import java.util.ArrayList;
import java.util.List;

public final class SceneGridFragment extends BaseSceneListFragment {
    /**
     * Banner switcher in the list header. It exists only for type 1, so the uses in this file
     * check it for null.
     */
    MyImageSwitcher banner;
    /**
     * Banner records written by the banner load task, in the same order as the banner images.
     */
    List<AdRecord> items;
    private int type;
    /**
     * Cleared by the load callbacks once data has arrived. While it is false, onRefresh does
     * nothing and onResume only posts message 2000.
     */
    protected boolean needsLoad = true;

    /**
     * The arguments carry the grid layout and the type; onCreate reads the type back, so the
     * fragment must be created through this method.
     */
    public static SceneGridFragment newInstance(int type) {
        SceneGridFragment fragment = new SceneGridFragment();

        Bundle args = new Bundle(2);
        args.putInt("layoutResId", R.layout.scenes_grid);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onNoLocalData() {
    }

    /**
     * Message 2000 is posted on show for every type except 2.
     */
    @Override
    public final void onShow(int index) {
        if (this.type != 2) {
            sendHandlerMessage(2000);
        }
    }

    /**
     * Label callback. While holding the categories lock it resets loading, records the label time
     * in the store, installs the labels and posts message 2003. A null list leaves needsLoad set,
     * so the next refresh tries again.
     */
    @Override
    public final void onLocalLabelsLoaded(List<LabelData> labels) {
        loading = false;
        synchronized (categories) {
            if (labels != null) {
                RequestStore store = new RequestStore(getActivity());
                store.setRequestRetry(System.currentTimeMillis());
                store.release();
                setLabels(labels);
                needsLoad = false;
                sendHandlerMessage(2003);
            }
        }
    }

    /**
     * Stamps the request id with the current time, which type 0 reads as its cache age. It also
     * sets refreshing so that onSelected saves the ids.
     */
    @Override
    public final void onLocalSceneListLoaded(List<SceneFileStore> scenes) {
        if (scenes != null) {
            RequestStore store = new RequestStore(getActivity());
            store.setRequestId(System.currentTimeMillis());
            store.release();
            setItems(scenes);
            refreshing = true;
            sendHandlerMessage(2001);
            needsLoad = false;
        }

    }

    /**
     * Paged callback: stores the page count and a fresh time that type 1 reads as its cache age,
     * then moves currentPage forward.
     */
    @Override
    public final void onMoreLocalScenesLoaded(List<SceneFileStore> scenes,
            int pageCount) {
        try {
            loading = false;
            if (scenes != null) {
                setItems(scenes);
                RequestStore store = new RequestStore(getActivity());
                store.setRequestCount(pageCount);
                store.setLastRequest(System.currentTimeMillis());
                store.release();
                this.pageCount = pageCount;
                // hasMore is judged before the increment: with currentPage 2 and pageCount 3 it is
                // true, and currentPage then becomes 3.
                hasMore = currentPage < this.pageCount;
                currentPage = (currentPage + 1);
                refreshing = true;
                sendHandlerMessage(2001);
            }
            needsLoad = false;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With zero items the banner flips only while it is on screen, and type 1 reports its viewed
     * scenes; any other count stops the flipping.
     */
    @Override
    protected final void onItemCountChanged(int count) {
        if (this.banner != null) {
            if (count == 0) {
                if (this.banner.isShown()) {
                    this.banner.startFlipping();
                } else {
                    this.banner.stopFlipping();
                }
                if (this.type == 1) {
                    reportViewedScenes();
                }
            } else {
                this.banner.stopFlipping();
            }
        }
    }

    /**
     * Type 2 wraps a category adapter around the shared categories list, creating the list first
     * if needed, and opens scenes through SceneGridListener. The other types use the base adapter.
     */
    @Override
    protected final GridAdapter createAdapter() {
        GridAdapter itemAdapter;
        if (2 != this.type) {
            itemAdapter = super.createAdapter();
        } else {
            if (this.categories == null) {
                this.categories = new ArrayList<>();
            }
            ClassifyGridAdapter classifyAdapter = new ClassifyGridAdapter(
                    getActivity(), this.categories);
            itemAdapter = new GridAdapter<>(getActivity(),
                    classifyAdapter, 2);
            itemAdapter.setItemClickListener(new SceneGridListener(this));
        }
        return itemAdapter;
    }

    /**
     * Only the paged type 1 shows a footer.
     */
    @Override
    protected final boolean shouldShowFooter() {
        return 1 == this.type;
    }

    /**
     * Requests page currentPage right after the base class finishes, with loading set before the
     * request goes out.
     */
    @Override
    protected final void onLoadFinished() {
        super.onLoadFinished();
        this.loading = true;
        this.resourceLoader.dispatchThreeIds(AppConfig.productCode, AppConfig.kernelVersion,
                this.currentPage);
    }

    /**
     * Runs only while needsLoad is set. Each type builds its sync manager on first use with its
     * own mode byte and prefers fresh cached ids over a network request. When checkPreconditions
     * returns true, the request is skipped and an empty state is shown instead: NO_DATA with a
     * network, NETWORK_ERROR without one.
     */
    @Override
    protected final void onRefresh() {
        if (!needsLoad) {
            return;
        }
        // Until the scene manager reports loaded, its scenes are refreshed off the main thread and
        // this method is retried every two seconds. With no handler, the method goes on to the
        // cache and network steps.
        if ((!SceneManager.getInstance().loaded) && (this.handler != null)) {
            BackgroundTask.runAsync(new SceneRefreshRunnable(this));
            this.handler.postDelayed(new RetryLoadRunnable(this), 2000L);
            return;
        }
        RequestStore store = new RequestStore(getActivity());
        // Cached scene lists are reused while they are at most 12 hours old.
        switch (this.type) {
        case 0: {
            if (this.resourceLoader == null) {
                this.resourceLoader = new SceneSyncManager((byte) 2, this);
            }
            long savedTime = store.getRequestId();
            if ((0L != savedTime)
                    && (12 >= (int) ((System.currentTimeMillis() - savedTime) / 1000L / 60L / 60L))) {
                List<SceneFileStore> local = SceneUtils
                        .parseSceneIds(store.getRequestBody());
                if ((local != null) && (local.size() != 0)) {
                    setItems(local);
                    sendHandlerMessage(2001);
                    break;
                }
                // A fresh time with no parsable ids falls through to the same network path as a
                // stale cache.
                if (!DialogUtils.checkPreconditions(getActivity(),
                        R.string.brilezo_scence_data_title, true, false)) {
                    loading = true;
                    this.resourceLoader.runSceneListTask();
                    break;
                }
                showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                        : LoadingState.NETWORK_ERROR, true);
                break;
            }
            if (!DialogUtils.checkPreconditions(getActivity(),
                    R.string.brilezo_scence_data_title, true, false)) {
                loading = true;
                this.resourceLoader.runSceneListTask();
                break;
            }
            showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                    : LoadingState.NETWORK_ERROR, true);
            break;
        }
        case 1: {
            if (this.resourceLoader == null) {
                this.resourceLoader = new SceneSyncManager((byte) 1, this);
            }
            long savedTime = store.getLastRequest();
            if ((0L != savedTime)
                    && (12 >= (int) ((System.currentTimeMillis() - savedTime) / 1000L / 60L / 60L))) {
                List<SceneFileStore> local = SceneUtils
                        .parseSceneIds(store.getRequestUrl());
                if ((local != null) && (local.size() != 0)) {
                    setItems(local);
                    // Fifteen scenes count as one page here: 30 cached scenes give currentPage 3,
                    // so paging resumes after them.
                    currentPage = local.size() / 15 + 1;
                    pageCount = store.getRequestCount();
                    hasMore = currentPage < pageCount;
                    sendHandlerMessage(2001);
                    break;
                }
                if (!DialogUtils.checkPreconditions(getActivity(),
                        R.string.brilezo_scence_data_title, true, false)) {
                    this.loading = true;
                    this.resourceLoader.dispatchThreeIds(AppConfig.productCode,
                            AppConfig.kernelVersion, this.currentPage);
                    break;
                }
                showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                        : LoadingState.NETWORK_ERROR, true);
                break;
            }
            if (!DialogUtils.checkPreconditions(getActivity(),
                    R.string.brilezo_scence_data_title, true, false)) {
                this.loading = true;
                this.resourceLoader.dispatchThreeIds(AppConfig.productCode,
                        AppConfig.kernelVersion, this.currentPage);
                break;
            }
            showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                    : LoadingState.NETWORK_ERROR, true);
            break;
        }
        case 2:
            if (this.resourceLoader == null) {
                this.resourceLoader = new SceneSyncManager((byte) 3, this);
            }
            // Existing categories are shown again, or the adapter is created, but the sync request
            // below still runs.
            if ((this.categories != null)
                    && (this.categories.size() != 0)) {
                if (adapter != null) {
                    sendHandlerMessage(2000);
                } else {
                    createAdapter();
                }
            }

            if (!DialogUtils.checkPreconditions(getActivity(),
                    R.string.brilezo_scence_data_title, true, false)) {
                this.loading = true;
                this.resourceLoader.runSyncTask();
                break;
            }
            showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA : LoadingState.NETWORK_ERROR, true);
            break;
        default:
            break;
        }
        store.release();
    }

    /**
     * Type 1 reports viewed scenes on every selection. After a load callback has set refreshing,
     * the current scene ids are joined and saved, to requestBody for type 0 and requestUrl for
     * type 1. onRefresh parses these on its next cache hit.
     */
    @Override
    protected final void onSelected() {
        if (this.type == 1) {
            reportViewedScenes();
        }
        if (this.refreshing) {
            this.refreshing = false;
            RequestStore store = new RequestStore(getActivity());
            if (this.type == 0) {
                store.setRequestBody(SceneUtils
                        .joinSceneIds(this.scenes));
            } else if (this.type == 1) {
                store.setRequestUrl(SceneUtils
                        .joinSceneIds(this.scenes));
            }
            store.release();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.type = getArguments().getInt("type");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,
                savedInstanceState);
        // The banner header is added only for type 1 and stays hidden until BannerLoadTask finds
        // at least one image.
        if ((1 == this.type) && (this.listView != null)) {
            LinearLayout bannerLayout = (LinearLayout) inflater.inflate(
                    R.layout.brilezo_gridscene_banner_layout, null);
            this.banner = ((MyImageSwitcher) bannerLayout
                    .findViewById(R.id.banner_image));
            this.banner.setVisibility(View.GONE);
            this.banner.setOnClickListener(new BannerClickListener(this));
            this.banner.setSwitchCallback(new BannerListener(this));
            this.banner.setAnimations(R.anim.brilezo_anim_in_alpha, R.anim.brilezo_anim_out_alpha);
            this.listView.addHeaderView(bannerLayout);
            new BannerLoadTask(this).execute(new Void[0]);
        }
        return view;
    }

    /**
     * Flipping stops while the fragment is paused; onResume restarts it only when the page is
     * visible to the user.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.banner != null) {
            this.banner.stopFlipping();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if ((getUserVisibleHint()) && (this.banner != null)) {
            this.banner.startFlipping();
        }
        // A page that already has data posts message 2000 instead of loading again.
        if (!needsLoad) {
            sendHandlerMessage(2000);
        }
    }
}
