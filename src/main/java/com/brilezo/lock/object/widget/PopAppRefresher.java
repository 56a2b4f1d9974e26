/*
 * A background job, submitted by PopAppView.onDetach, that brings the pop-up's cards up to date
 * before they show. It first lays the cards out again through onRelease, then compares the stored
 * day of year with today. On a new day it clears the saved app-id list and reloads the top slots.
 * On the same day it loads images for cards that already have data and requests data again for
 * cards that lack it or have expired.
 */
package com.brilezo.lock.object.widget;

import android.text.format.Time;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.AppRequestManager;
import com.brilezo.lock.storage.PopAppStore;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class PopAppRefresher implements RunnerCallback {
    final PopAppView owner;

    PopAppRefresher(PopAppView owner) {
        this.owner = owner;
    }

    @Override
    public final void execute(Pair param) {
        try {
            owner.onRelease();
            Time today = new Time();
            today.setToNow();
            if (owner.todayYearDay != today.yearDay) {
                PopAppStore store = new PopAppStore(AppConfig.context);
                store.setPopUrl("");
                store.release();
                owner.loadAppList(null);
            } else {
                for (int i = 0; i < owner.items.size(); i++) {
                    PopupAppCard item = owner.items.get(i);
                    // State 1 marks cards whose app data was bound in loadPopAppView2; state 0
                    // cards are still waiting on a request whose handle is kept in cachedImage.
                    if (item.state == 1) {
                        item.loadImages();
                    } else if ((item.cachedImage == null)
                            || item.isExpired()) {

                        if (AppConfig.taskPool != null) {
                            // The old request is removed from the pool before a new one takes its
                            // place in cachedImage.
                            if (item.cachedImage != null) {
                                AppConfig.taskPool.removeRunner(item.cachedImage);
                            }
                            item.cachedImage = null;
                            item.cachedImage = AppRequestManager
                                    .requestAppData(item, item.index);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
