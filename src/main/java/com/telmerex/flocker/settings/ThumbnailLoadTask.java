/*
 * Fills in each pop-up app record's detail with the app name for its package, in the background,
 * then refreshes the activity's adapter on the UI thread if the task was not cancelled and the
 * activity is still alive.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.database.AppInfoRecord;
import com.brilezo.lock.util.AppUtils;

import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends BackgroundTask {

    /**
     * A weak reference, so the task does not keep the activity alive.
     */
    private final WeakReference<PopAppScreenActivity> activityRef;

    public ThumbnailLoadTask(PopAppScreenActivity activity) {
        activityRef = new WeakReference<PopAppScreenActivity>(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadThumbnails();
    }

    private Void loadThumbnails() {
        try {
            // Records are changed in place. An exception, including one from an activity that has
            // already been collected, stops the loop and leaves the remaining records as they
            // were.
            for (AppInfoRecord app : activityRef.get().popApps) {
                app.setAppDetail(com.telmerex.flocker.common.AppUtils.getAppName(activityRef.get().getBaseContext(), app.getAppPackage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the side effects on the records matter, so nothing is returned.
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (!isCancelled() && activityRef.get() != null) {
            // The adapter may not exist yet, in which case nothing is refreshed.
            if(activityRef.get().adapter != null) {
                activityRef.get().adapter.notifyDataSetChanged();
            }
        }
    }
}
