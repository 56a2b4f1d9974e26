package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Message;

import com.telmerex.flocker.settings.adapter.CityAdapter;

// 1: the hot cities are loaded (CityLoadTask); 2: the located city is stored (onExtraAction).
final class CityHandler extends Handler {
    final ChooseCitySettingActivity activity;

    CityHandler(ChooseCitySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // Without a list there is nothing to show, so the adapter stays unset and the
                    // progress dialog stays open.
                    if (activity.cities == null) {
                        return;
                    }
                    activity.adapter = new CityAdapter(activity, activity.cities);
                    activity.listView.setAdapter(activity.adapter);
                    // Cleared after dismissing so a repeated message 1 does not dismiss the same
                    // dialog twice.
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                        activity.progressDialog = null;
                    }
                    break;
                case 2:
                    // The located city has been stored, so the screen closes.
                    activity.finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception is only logged, and the message is dropped.
            e.printStackTrace();
        }
    }
}
