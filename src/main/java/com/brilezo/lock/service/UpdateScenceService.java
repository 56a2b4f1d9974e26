package com.brilezo.lock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.RequestStore;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.sync.SceneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * On create it either runs a scene update check now or waits for screen-off, depending on how long
 * ago the last request was.
 */
public class UpdateScenceService extends Service {
    BroadcastReceiver screenOffReceiver = new ScreenReceiver(this);

    boolean updateEnabled;

    private RunnerCallback updateListener = new UpdateSceneJob(this);

    private void registerScreenOffReceiver() {
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffFilter.addAction("com.brilezo.lock.exit_service");
        AppUtils.registerOwnReceiver(this, screenOffReceiver, screenOffFilter);
    }

    private void startUpdateCheck() {
        // Without a task pool the check is skipped silently.
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(
                    null, null, updateListener);
        }
    }

    // Records scenes that have updates and, if Wi-Fi auto-update is on, downloads them or starts TaskLifeService.
    static void checkSceneUpdates(UpdateScenceService service) {
        boolean autoUpdate = PrefsUtil.getInstance(service).getBoolean("prefs_wifiautoupdate_enabled", false);
        List scenes = SceneManager.getInstance().readyScenes;
        if (scenes != null && scenes.size() > 0) {
            ArrayList<Integer> updateIds = new ArrayList<>();
            for (SceneFileStore scene : (List<SceneFileStore>) scenes) {
                if (2 == SceneUtils.getSceneState(scene)) {
                    updateIds.add(Integer.valueOf(scene.getSceneId()));
                }
            }
            // Called even when no scene qualifies, with an empty list.
            SceneManager.getInstance().addSceneIds(updateIds);
            if (updateIds.size() > 0) {
                if (autoUpdate && NetworkUtils.isWifiConnected(service)) {
                    SceneManager.getInstance().startWifiUpdate();
                } else if (autoUpdate && TaskLifeService.isStopped()) {
                    TaskLifeService.start(service);
                }
            }
        }
    }

    /** An update check is running: screen-off starts no other. */
    final void beginUpdate() {
        updateEnabled = true;
    }

    /** The scene list is fresh: records the scenes with updates (and fetches them) and ends the check. */
    final void finishUpdate() {
        checkSceneUpdates(this);
        updateEnabled = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();

            RequestStore requestStore = new RequestStore(getApplicationContext());
            // Both reads return the same stored value; lastRequestTime == 0 means no request time
            // has been stored yet.
            long lastRequestTime = requestStore.getRequestTime();
            long storeRequestTime = requestStore.getRequestTime();
            long currentTime = System.currentTimeMillis();
            long timeDelta = currentTime - storeRequestTime;
            FlockerStore flockerStore = new FlockerStore(AppConfig.context);
            // On a first run at level 111, the time is stamped now and the check waits for
            // screen-off.
            if (111 == flockerStore.getFlockerLevel() && lastRequestTime == 0l) {
                requestStore.setRequestTime(System.currentTimeMillis());
                registerScreenOffReceiver();
            } else if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                // Older than 5 days (432000000 ms) on Wi-Fi, or 21 days (1814400000 ms) otherwise,
                // waits for screen-off; newer requests check now.
                if (timeDelta > 5l * 24 * 60 * 60 * 1000) {
                    registerScreenOffReceiver();
                } else {
                    startUpdateCheck();
                }
            } else {
                if (timeDelta > 21l * 24 * 60 * 60 * 1000) {
                    registerScreenOffReceiver();
                } else {
                    startUpdateCheck();
                }
            }
            requestStore.release();
            flockerStore.release();
        } catch (Exception e) {
            // Any failure during setup stops the service.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenOffReceiver != null) {
            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
            // Nulled so a second onDestroy skips unregistering.
            screenOffReceiver = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
