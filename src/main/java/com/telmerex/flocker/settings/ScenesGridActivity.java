/*
 * Hosts a two-tab screen that swaps between a local scenes grid fragment and an online scenes
 * fragment, and has buttons that open other screens. The localSelected flag decides which tab
 * shows, and updateTabs reads it to style both buttons and swap the fragment. onCreate chooses the
 * starting tab from the network state. It then runs a chain of one-shot dialogs gated on stored
 * flags, lock state, install location and connectivity, starts an update service when online, and
 * starts a runnable on a new thread. A receiver registered in onCreate is unregistered in
 * onDestroy, and onResume runs a count task.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.SceneSyncManager;
import com.brilezo.lock.service.UpdateScenceService;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.VersionDownStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;

public class ScenesGridActivity extends FragmentActivity implements View.OnClickListener {
    private Fragment onlineScenesFragment, scenesGridFragment;
    private TextView localTabButton, onlineTabButton;

    /**
     * Defaults to false, so the online tab shows unless onCreate's network checks set it to true.
     */
    private boolean localSelected;

    /**
     * Built at field initialisation with a reference to this activity, so it exists before
     * onCreate registers it and onDestroy unregisters it.
     */
    BroadcastReceiver sceneChangeReceiver = new SceneChangeReceiver(this);

    /**
     * Each fragment is created on first use and cached in its field, so switching back reuses the
     * same instance instead of building a new one. refreshAds runs every time the online tab is
     * shown, including right after it is first created.
     */
    private void updateTabs() {
        localTabButton.setBackgroundResource(localSelected ? R.drawable.button_pressed : R.drawable.titlebg);
        onlineTabButton.setBackgroundResource(localSelected ? R.drawable.titlebg : R.drawable.button_pressed);

        Fragment fragment;
        if (localSelected) {
            if (scenesGridFragment == null) {
                scenesGridFragment = ScenesGridFragment.newInstance();
            }
            fragment = scenesGridFragment;
        } else {
            if (onlineScenesFragment == null) {
                onlineScenesFragment = OnlineScenesFragment.newInstance();
            }
            fragment = onlineScenesFragment;
            ((OnlineScenesFragment) fragment).refreshAds();
        }

        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved; the cost is that the change may be lost if that state is restored.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.theme_fragments_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        Intent launch;
        // A launch failure for any target screen is caught and only logged, so the grid stays
        // open.
        switch (view.getId()) {
            case R.id.action_settings:
                launch = new Intent(this, SettingsActivity.class);
                try {
                    startActivity(launch);
                } catch (Exception e) {
                    Log.w("FLocker.App", "Failed to launch SettingsActivity: " + e.getMessage());
                }
                break;
            case R.id.action_sys_message:
                launch = new Intent(this, SysMessageScreenActivity.class);
                try {
                    startActivity(launch);
                } catch (Exception e) {
                    Log.w("FLocker.App", "Failed to launch SysMessageScreenActivity: " + e.getMessage());
                }
                break;
            case R.id.action_local_scene:
                // The tab cases only flip the flag and call updateTabs when the tab actually
                // changes, so tapping the active tab does not replay the slide animation or
                // replace the fragment.
                if (!localSelected) {
                    localSelected = true;
                    updateTabs();
                }
                break;
            case R.id.action_online_scene:
                if (localSelected) {
                    localSelected = false;
                    updateTabs();
                }
                break;
            case R.id.popapp_link:
                launch = new Intent(this, PopAppScreenActivity.class);
                try {
                    startActivity(launch);
                } catch (Exception e) {
                    Log.w("FLocker.App", "Failed to launch PopAppScreenActivity: " + e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenes_grid_fragment);

        localTabButton = (TextView) findViewById(R.id.action_local_scene);
        onlineTabButton = (TextView) findViewById(R.id.action_online_scene);
        localTabButton.setOnClickListener(this);
        onlineTabButton.setOnClickListener(this);

        findViewById(R.id.action_settings).setOnClickListener(this);
        // Assigns the field declared further down the class; it is used only for the click
        // listener here.
        sysMessageButton = (TextView) findViewById(R.id.action_sys_message);
        sysMessageButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmerex.flocker.select.scene.change");
        // Subscribes to the scene-change action; the matching unregisterReceiver call is in
        // onDestroy.
        AppUtils.registerOwnReceiver(this, sceneChangeReceiver, filter);

        findViewById(R.id.popapp_link).setOnClickListener(this);

        // The tab choice takes two passes. The first pass picks local when there is no active
        // network or the active network is not Wi-Fi, and the NetworkUtils check after it can
        // switch back to online. For example, on mobile data the flag ends true and the local tab
        // shows; on Wi-Fi it ends false. If the service is null and Wi-Fi is off, the flag keeps
        // its false default.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // no Wi-Fi
                localSelected = true;
            }
        }
        if (NetworkUtils.isWifiConnected(this)) {
            // wifi on
            localSelected = false;
        }
        // Must run after the button fields are assigned and localSelected is settled, because it
        // reads both.
        updateTabs();

        // Every dialog step sits in one try block, so a failure there only prints a stack trace
        // and the service start and thread below still run.
        try {
            FlockerStore flockerStore = new FlockerStore(this);
            // The flag is read, reset and the store released before the dialog shows, so the
            // vendor dialog appears once for each time the flag is set.
            boolean isRateFlag = flockerStore.isRateFlag();
            if (isRateFlag) {
                flockerStore.resetRateFlag();
            }
            flockerStore.release();

            if (isRateFlag) {
                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand)) {
                    final String language = brand.toLowerCase();
                    DialogUtils.showVendorSettingDialog(this, language);
                }
            }

            // Only one branch of the chain runs. A disabled lock shows the close dialog; otherwise
            // an external-storage install shows the move dialog; otherwise, with a network, either
            // the version screen or the tip dialog may follow.
            if (!PrefsUtil.isLockEnabled()) {
                DialogUtils.showAppCloseDialog(this);
            } else {
                if (com.telmerex.flocker.common.AppUtils.isOnExternalStorage(this, getPackageName())) {
                    DialogUtils.showMoveSdDialog(this);
                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        VersionDownStore versionDownStore = new VersionDownStore(this);
                        long reportTime = versionDownStore.getTimestamp();
                        // Integer division truncates to whole days. An age of 7.9 days gives 7 and
                        // passes the check below, while 6.99 days gives 6 and fails. A stored
                        // timestamp of 0 yields a very large age.
                        long repotTimeLaps = (System.currentTimeMillis() - reportTime) / 1000 / 60 / 60 / 24;
                        boolean showVersionDialog = false;
                        if (repotTimeLaps >= 7 && versionDownStore.getSize(100) > AppUtils.getVersionCode(this)) { //时间大于7天并且缓存新版本大于当前版本
                            // Even when the age and version tests pass, the dialog also needs the
                            // store's flag to be set.
                            showVersionDialog = versionDownStore.isFlagged();
                        }
                        // The store is closed before any activity starts, whichever branch
                        // follows.
                        versionDownStore.close();

                        if (showVersionDialog) {
                            Intent versionIntent = new Intent(getApplicationContext(), VersionDownloadActivity.class);
                            // The version screen receives the integer action 4 as its mode extra.
                            versionIntent.putExtra("action", 4);
                            startActivity(versionIntent);
                        } else {
                            SharedPreferences preferences = PrefsUtil.getInstance(this);
                            // The tip shows by default until the key is stored as false.
                            // DontShowTipListener receives the preferences so the never-warn
                            // button can write that key. The tip appears only when Wi-Fi is off.
                            if (preferences.getBoolean("pref_show_tip", true)) {
                                if (!NetworkUtils.isWifiConnected(this)) {
                                    try {
                                        DialogUtils.showDialog(this, getString(R.string.setting_dialog_tishi), getString(R.string.scene_dialog_downscenebycpu),
                                                getString(R.string.brilezo_iknow), getString(R.string.brilezo_neverwarn), null,
                                                new DontShowTipListener(this, preferences), false);
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the dialog chain whatever its outcome, using the application context rather
        // than the activity.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Intent updateScence = new Intent(getApplicationContext(), UpdateScenceService.class);
            startService(updateScence);
        }

        Thread t = new Thread(new ScapeDiyCheckRunnable(this));
        t.start();
    }

    TextView sysMessageButton;

    @Override
    protected void onDestroy() {
        // Clearing the SceneManager listener and releasing caches is wrapped in a try block so
        // that an exception there still lets unregisterReceiver run.
        super.onDestroy();

        try {
            SceneManager.getInstance().setListener(null);
            SceneSyncManager.releaseCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        unregisterReceiver(sceneChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task object is built on each resume, including the first one after onCreate.
        new ScapeCountTask(this).execute(new Void[0]);
    }
}
