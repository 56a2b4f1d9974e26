package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;

final class HomeKeyReceiver extends CoreServiceReceiver {
    final CoreService service3;

    HomeKeyReceiver(CoreService service) {
        super(service);
        this.service3 = service;
    }

    public final IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        return filter;
    }

    public final void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (!TextUtils.isEmpty(reason))
            if ("homekey".equals(reason)) {
                if (!CoreService.selfFinished) {
                    ResolveInfo resolveInfo = this.service3.getPackageManager()
                            .resolveActivity(AppUtils.homeIntent(), 0);
                    // re-show the lock screen unless Home resolves to the bundled launcher
                    if ((resolveInfo == null)
                            || (resolveInfo.activityInfo == null)
                            || !"com.telmerex.flocker.home".equals(resolveInfo.activityInfo.packageName)) {
                        LockscreenActivity.startAndStopCore(this.service3);
                        Toast.makeText(this.service3,
                                this.service3.getResources()
                                        .getString(R.string.tip_safe_mode),
                                Toast.LENGTH_LONG).show();
                        if (this.service3.timeoutTask == null)
                            this.service3.timeoutTask = new LockStateHelper(this.service3);
                        this.service3.handler.postDelayed(this.service3.timeoutTask,
                                5050L);
                    }
                }
            } else if ("recentapps".equals(reason)) {
                if (CoreService.isLockscreenShown())
                    new RecentAppsCloseThread(this.service3).start();
            } else if ("globalactions".equals(reason)) {
                LockscreenActivity.dismissDialog();
            } else if ("lock".equals(reason)) {
            }
    }

}
