/*
 * On each start, runs two steps on the IntentService worker thread. It requests system greetings
 * when the sprite store's time is zero or more than 24 whole hours old, and it syncs shortcuts
 * when the shortcut count is zero. Any exception is logged, which ends that run.
 */
package com.telmerex.flocker.settings;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.brilezo.lock.net.SystemGreetingManager;
import com.brilezo.lock.storage.SpriteStore;
import com.telmerex.flocker.settings.sync.ShortcutManager;

public class SettingsService extends IntentService {

    public SettingsService() {
        super(SettingsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Log.d("FLocker.App", "SettingsService onHandleIntent");
        try {
            SpriteStore simpleStore = new SpriteStore(getApplicationContext());
            long preTime = simpleStore.getTime();
            long diffTime = System.currentTimeMillis() - preTime;
            // Truncates to whole hours, so 24 hours 59 minutes gives 24 and fails the > 24 test; a
            // request needs at least 25 full hours.
            int hours = (int) (diffTime / 1000 / 60 / 60);
            if (preTime == 0 || hours > 24) {
                SystemGreetingManager.getInstance().requestSystemGreeting();
            }
            simpleStore.close();

            int shortcutCount = ShortcutManager.getAppCount(this);
            if (shortcutCount == 0) {
                ShortcutManager.syncShortcuts(this);
            }
        } catch (Exception e) {
            Log.d("FLocker.App", "Error running SettingsService", e);
        }
    }

}
