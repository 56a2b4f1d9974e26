/*
 * Loads banner records off the main thread, saves them in the fragment's items list and turns each
 * record's image path into a file URI under the storage root. Back on the main thread it gives the
 * URIs to the banner and makes the banner visible. The fragment is held weakly so the task does
 * not keep a closed fragment alive.
 */
package com.telmerex.flocker.settings;

import android.net.Uri;
import android.view.View;

import com.brilezo.lock.net.BannerManager;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.database.AdRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class BannerLoadTask extends BackgroundTask {
    private final WeakReference<SceneGridFragment> fragmentRef;

    public BannerLoadTask(SceneGridFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    private List<Uri> loadBannerUris() {
        try {
            // The records go into the fragment so the click listener can match the switcher index
            // to the same order as the URIs.
            this.fragmentRef.get().items = BannerManager.getInstance().getBanners(1);
            if (this.fragmentRef.get().items != null) {
                int size = this.fragmentRef.get().items.size();
                if (size > 0) {
                    ArrayList<Uri> uris = new ArrayList<>(size);
                    for (AdRecord record : this.fragmentRef.get().items) {
                        uris.add(Uri.parse("file://" + AppConfig.storageRoot + record.getImageSdUrl()));
                    }
                    return uris;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers no records, an empty list and any exception, including a fragment reference
        // that has already been cleared.
        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return loadBannerUris();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List uris = (List) result;
        if ((!isCancelled()) && (this.fragmentRef.get() != null) && (uris != null) && (uris.size() > 0)) {
            this.fragmentRef.get().banner.setImageUris(uris);
            this.fragmentRef.get().banner.setVisibility(View.VISIBLE);
        }
    }
}
