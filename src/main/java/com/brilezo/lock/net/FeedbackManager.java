package com.brilezo.lock.net;

import android.os.Build;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.ActSettings;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.SendFeedbackResult;

/**
 * Sends the user's feedback (feedback/send) and, once the server has it, fetches the feedback list back so the
 * sent item shows as waiting for its reply.
 */
public final class FeedbackManager implements ResultCallback {
    private static FeedbackManager instance;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public void sendFeedback(final String content, final String tel) {
        if (AppConfig.taskPool == null || TextUtils.isEmpty(content)) {
            return;
        }
        // The user id lookup and the request both run on the pool thread, not the caller's.
        AppConfig.taskPool.submit(null, null, new RunnerCallback() {
            @Override
            public void execute(Pair param) {
                ActSettings store = new ActSettings(FLockerApp.appContext);
                String userId = store.getName();
                store.release();
                // Without a stored user name the feedback is dropped silently and no callback
                // fires.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                LockerApi.sendFeedback(FeedbackManager.this, userId,
                        AppUtils.getStringSafe(FLockerApp.appContext, R.string.app_name), content, tel,
                        AppUtils.getVersionName(FLockerApp.appContext),
                        String.valueOf(AppUtils.getVersionCode(FLockerApp.appContext)), Build.MODEL,
                        SendFeedbackResult.class);
            }
        });
    }

    @Override
    public void onSuccess(Object result) {
        // The list is fetched at once as well, so the sent item shows before the scheduled check
        // runs.
        FeedbackReplyManager.scheduleReplyCheck();
        FeedbackReplyManager.getInstance().requestReplies(null);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    /**
     * Business errors are ignored and nothing is fetched.
     */
    @Override
    public void onBusinessError(Object error) {
    }
}
