/*
 * Loads banners of type 3 in the background for the pop-app screen and turns each one into a file
 * URI pointing at its image on local storage. On the UI thread it hands those URIs to the
 * activity's banner switcher and makes it visible. The activity is held only through a weak
 * reference and is checked again before the UI is touched.
 */
package com.telmerex.flocker.settings;

import android.net.Uri;
import android.view.View;

import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.database.AdRecord;
import com.brilezo.lock.net.BannerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class PhotoListLoadTask extends BackgroundTask {

    /**
     * A weak reference, so a pending task does not keep a closed activity in memory.
     */
    private final WeakReference<PopAppScreenActivity> activityRef;

    public PhotoListLoadTask(PopAppScreenActivity activity) {
        activityRef = new WeakReference<PopAppScreenActivity>(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPhotoUris();
    }

    private List<Uri> loadPhotoUris() {
        try {
            // The banner list is stored on the activity itself as well as being used to build the
            // URIs.
            activityRef.get().adList = BannerManager.getInstance().getBanners(3);
            if (activityRef.get().adList != null) {
                int adSize = activityRef.get().adList.size();
                if (adSize > 0) {
                    List<Uri> result = new ArrayList<Uri>(adSize);
                    for (AdRecord ad : activityRef.get().adList) {
                        result.add(Uri.parse("file://" + AppConfig.storageRoot + ad.getImageSdUrl()));
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when there are no banners or any step throws, including when the activity
        // has already been collected.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        List<Uri> items = (List<Uri>) result;
        // Nothing happens if the task was cancelled or the activity is gone. An empty or null
        // result leaves the switcher hidden.
        if (!isCancelled() && activityRef.get() != null) {
            if (items != null && items.size() > 0) {
                activityRef.get().bannerSwitcher.setImageUris(items);
                activityRef.get().bannerSwitcher.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
