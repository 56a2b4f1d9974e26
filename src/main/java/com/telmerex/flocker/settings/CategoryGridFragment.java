/*
 * Shows the scenes of one category, given as an int argument, in a grid and loads them page by
 * page through a SceneSyncManager that calls back into onLocalScenesLoaded. onCreate reads the
 * category and calls onRefresh, which starts the first request only while no scenes are held. Each
 * successful response stores the items, updates pageCount, hasMore and currentPage, and posts
 * message 2001 to the base handler. onLoadFinished then asks for the page held in currentPage. The
 * fields loading, pageCount, hasMore, currentPage, scenes and resourceLoader are shared with
 * BaseSceneListFragment.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;

import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SceneSyncManager;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.LoadingState;

import java.util.List;

public final class CategoryGridFragment extends BaseSceneListFragment {

    private int categoryCode;
    private String categoryCodeString;

    /**
     * The arguments carry the grid layout and the category. onCreate reads "categoryCode" back, so
     * both key strings must match.
     */
    public static CategoryGridFragment newInstance(int category) {
        CategoryGridFragment fragment = new CategoryGridFragment();

        Bundle arguments = new Bundle(3);
        arguments.putInt("layoutResId", R.layout.scenes_grid);
        arguments.putInt("categoryCode", category);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public final void onLocalScenesLoaded(List<SceneFileStore> response, int loadedPageCount) {
        // A null or empty response is not treated as a page. It shows an empty state, NO_DATA when
        // the network is up and NETWORK_ERROR otherwise.
        if (response != null && response.size() > 0) {
            try {
                loading = false;
                setItems(response);
                pageCount = loadedPageCount;
                // hasMore is computed before currentPage is incremented. With currentPage 1 and
                // pageCount 3, hasMore is true and the next request asks for page 2.
                hasMore = currentPage < pageCount;

                currentPage++;
                sendHandlerMessage(2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                    : LoadingState.NETWORK_ERROR,false);
        }
    }

    @Override
    protected final void onItemCountChanged(int count) {
        reportViewedScenes();
    }

    @Override
    protected final boolean shouldShowFooter() {
        return true;
    }

    /**
     * Requests the page in currentPage, which onLocalScenesLoaded has already advanced, and marks
     * a load as in progress.
     */
    protected final void onLoadFinished() {
        super.onLoadFinished();
        loading = true;
        resourceLoader.dispatchFourIds(AppConfig.productCode, categoryCode, AppConfig.kernelVersion, currentPage);
    }

    protected final void onRefresh() {
        // Only fetches when nothing is loaded yet. A refresh with scenes on hand does nothing.
        if (scenes == null || scenes.size() == 0) {
            // When checkPreconditions returns true, no request is made and an empty state is shown
            // instead.
            if (DialogUtils.checkPreconditions(getActivity(), R.string.brilezo_scence_data_title, true, false)) {
                showEmptyState(NetworkUtils.isNetworkAvailable(getActivity()) ? LoadingState.NO_DATA
                        : LoadingState.NETWORK_ERROR, true);
            } else {
                // A new loader is created on every refresh that reaches this branch, built with
                // type code 4 and this fragment as its callback.
                resourceLoader = new SceneSyncManager((byte) 4, this);
                loading = true;
                resourceLoader.dispatchFourIds(AppConfig.productCode, categoryCode, AppConfig.kernelVersion, currentPage);
            }
        }
    }

    @Override
    protected final void onSelected() {
        reportViewedScenes();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryCode = getArguments().getInt("categoryCode");
        categoryCodeString = String.valueOf(categoryCode);
        onRefresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SceneManager.getInstance().setListener(this);
        // Message 2000 is sent only when scenes already exist, so an empty fragment posts nothing
        // on resume.
        if (scenes != null && scenes.size() != 0) {
            sendHandlerMessage(2000);
        }
    }
}
