/*
 * Runs the scape DIY check and counts stored messages in a background task. It then shows the
 * count on the scenes activity's system-message button, hiding the button when the count is zero.
 */
package com.telmerex.flocker.settings;

import android.view.View;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.database.MessageDao;

import java.lang.ref.WeakReference;

final class ScapeCountTask extends BackgroundTask {

    /**
     * A weak reference, so the task does not keep the activity alive.
     */
    private final WeakReference<ScenesGridActivity> activityRef;

    public ScapeCountTask(ScenesGridActivity activity) {
        activityRef = new WeakReference<ScenesGridActivity>(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadScapeCount();
    }

    /**
     * Any exception from the check or the count turns into 0, so onPostExecute always gets a
     * non-null Integer.
     */
    private static Integer loadScapeCount() {
        try {
            ScapeDiyController.checkScapeDiy(FLockerApp.appContext);
            new MessageDao();
            return MessageDao.countMessages(FLockerApp.appContext);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer count = (Integer) result;
        // The button is left untouched if the task was cancelled or the activity is gone.
        if (!isCancelled() && activityRef.get() != null) {
            activityRef.get().sysMessageButton.setText(count.toString());
            // A count of 0 hides the button and any positive count shows it, with the number as
            // its text.
            activityRef.get().sysMessageButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
