package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;

import com.brilezo.lock.cache.SceneFileStore;
import com.telmerex.flocker.settings.model.ItemInfo;
import com.telmerex.flocker.settings.widget.LoadingState;
import com.telmerex.locker.api.dtd.LabelData;

// 2000: show the list again; 2001: scenes loaded (pendingItems); 2002: nothing loaded (obj: the state to show);
// 2003: labels loaded (the category tiles).
final class ListHandler extends Handler {
    final BaseSceneListFragment fragment;

    ListHandler(BaseSceneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 2001:
                    // Marked loaded even when pendingItems is null.
                    fragment.loaded = true;
                    if (fragment.pendingItems != null) {
                        if (fragment.scenes == null) {
                            fragment.scenes = new java.util.ArrayList<SceneFileStore>();
                        }
                        // Items already in scenes (by equals) are not added again, so a page that
                        // overlaps the last one shows no repeats.
                        for (SceneFileStore item : fragment.pendingItems) {
                            if (!fragment.scenes.contains(item)) {
                                fragment.scenes.add(item);
                            }
                        }
                        // Cleared so that a repeated 2001 adds nothing.
                        fragment.pendingItems = null;
                    }
                    // fall through: show them
                case 2000:
                    fragment.loading = false;
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    if (fragment.footerView != null && fragment.shouldShowFooter()) {
                        fragment.updateFooter();
                    }
                    // Scene count first, then category count, else 0, e.g. 12 scenes gives 12 even
                    // when categories also holds items.
                    int count = fragment.scenes != null ? fragment.scenes.size()
                            : (fragment.categories != null ? fragment.categories.size() : 0);
                    fragment.onItemCountChanged(count);
                    break;
                case 2002:
                    fragment.loading = false;
                    if (fragment.footerView != null) {
                        fragment.footerView.hide();
                    }
                    // obj has to be a LoadingState; any other type throws, is logged, and no state
                    // is shown.
                    fragment.showEmptyState((LoadingState) msg.obj, false);
                    break;
                case 2003:
                    fragment.loaded = true;
                    // Categories are rebuilt from labels each time; if either list is null they
                    // are left as they were and the adapter is still notified.
                    if (fragment.labels != null && fragment.categories != null) {
                        fragment.categories.clear();
                        for (LabelData label : fragment.labels) {
                            ItemInfo info = new ItemInfo();
                            info.title = label.getLabelName();
                            info.url = label.getLabelImage();
                            // A label without a code counts as 0.
                            info.count = label.getLabelCode() != null ? label.getLabelCode().intValue() : 0;
                            fragment.categories.add(info);
                        }
                    }
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
