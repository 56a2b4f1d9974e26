/*
 * Keeps the summary of the notification-apps preference in step with the stored count of chosen
 * apps, reacting to content-change callbacks on the handler it was built with. The summary is the
 * string resource with each "0" character replaced by the count, so a count of 5 turns every "0"
 * in that text into "5", and a count of zero keeps the text as it is.
 */
package com.telmerex.flocker.settings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.PrefsUtil;

final class AppCountObserver extends ContentObserver {
    final SettingsActivity activity;
    
    AppCountObserver(SettingsActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    /**
     * The last count shown. It is used only on devices below API 16, to skip summary updates when
     * the count has not changed.
     */
    private int appCount;
    
    @Override
    public final void onChange(boolean selfChange) {
        // From API 16 on, the call goes to the two-argument form with a null URI, so it takes that
        // method's "changed" branch.
        if (Build.VERSION.SDK_INT >= 16) {
            onChange(selfChange, null);
        } else if (appCount != PrefsUtil.getNotificationAppCount(activity)) {
            appCount = PrefsUtil.getNotificationAppCount(activity);
            String summary = activity.getString(R.string.fastappsetting_tishi_selectappnum);
            if (appCount != 0) {
                summary = summary.replace("0", String.valueOf(appCount));
            }
            activity.notificationAppsPref.setSummary(summary);
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // A callback for appNumberUri only arms the flag. The summary is rebuilt on the next
        // callback that carries a different or null URI.
        if (activity.appNumberUri.equals(uri)) {
            changed = true;
        } else if (changed) {
            changed = false;
            String summary = activity.getString(R.string.fastappsetting_tishi_selectappnum);
            int count = PrefsUtil.getNotificationAppCount(activity);
            if (count != 0) {
                summary = summary.replace("0", String.valueOf(count));
            }
            activity.notificationAppsPref.setSummary(summary);
        }
    }

    /**
     * Set when the app-number URI fires and cleared once the summary has been refreshed.
     */
    private boolean changed;
}
