/*
 * UI-thread handler for the remove-app screen. On message 1, which RemoveAppLoader sends once the
 * app list is filled, it shows the activity's lastQuery text in the tip view and refreshes the
 * adapter. Other message codes are ignored.
 */
package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;

final class RemoveAppHandler extends Handler {
    final RemoveAppSettingActivity activity;

    RemoveAppHandler(RemoveAppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                TextView tipView = (TextView) activity.findViewById(R.id.removeapp_tip);
                // lastQuery is set by RemoveAppLoader before it posts message 1, so the text is
                // ready here.
                tipView.setText(activity.lastQuery);
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
}
