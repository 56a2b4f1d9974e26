/*
 * Builds the main preference screen, removes entries based on a config flag and on bundled scene
 * data, then keeps the notification summaries current. onCreate reads a bundled scene file to
 * decide which scene options remain and fills the channel list from stored JSON.
 * onPreferenceKeyChanged writes later choices back into the per-scene stores keyed by sceneId. One
 * content observer watches the listener-enabled preference from onCreate to onDestroy. A second
 * watches the app-count preference and is registered through refreshNotificationSummary in
 * onResume and unregistered in onPause. A static instance field is set on create, and one handler
 * is shared with the observers and background runnables.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.ScapeStore;
import com.brilezo.lock.storage.SpriteStore;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.BackgroundTask;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.notification.NotificationMonitor;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.function.FlockerFunction;
import com.telmerex.flocker.settings.widget.BannerPreference;
import com.telmerex.flocker.settings.widget.MyListPreference;
import com.telmerex.locker.api.dtd.SystemGreetingTypeData;
import com.telmerex.locker.api.dtd.SystemGreetingTypeResult;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BasePreferenceActivity {
    List<AdRecord> bannerItems;
    private BannerPreference bannerPreference;

    /**
     * Guards the automatic opening of the app-selection screen in refreshNotificationSummary, so
     * it happens at most once per activity instance.
     */
    private boolean firstLoad = true;

    Uri appNumberUri;
    Uri listenerUri;
    private ContentObserver appNumberObserver;

    /**
     * Set in onCreate; this class never clears it.
     */
    public static SettingsActivity instance;
    Preference notificationAppsPref;
    CheckBoxPreference flockerEnabledPref;
    MyListPreference pulldownMenuPref;
    Preference suspensionSpritePref;
    CheckBoxPreference onekeyPref;
    /**
     * sceneType and sceneId are read from the scene file in onCreate. The change handler uses
     * sceneId as the key for ScapeStore and SpriteStore, and an id of 0 skips every scene-specific
     * step in onCreate.
     */
    int sceneType;
    int sceneId;
    boolean notificationEnabled;
    Handler handler = new SettingsMessageHandler(this);

    /**
     * Uses request code 0; onActivityResult ignores the codes and schedules its runnable for any
     * result.
     */
    static void startOneKeyCheck(SettingsActivity activity) {
        Intent intent = new Intent(activity, OneKeyCheckActivity.class);
        intent.putExtra("isSetting", true);
        activity.startActivityForResult(intent, 0);
    }

    // The one-key lock entry says whether the one-key lock app is on.
    final void updateOneKeySummary() {
        onekeyPref.setSummary(getString(onekeyPref.isChecked() ? R.string.setting_tishi_opentrue
                : R.string.setting_tishi_openfalse));
    }

    static void sendCheckOneLockBroadcast(SettingsActivity activity) {
        activity.sendBroadcast(new Intent("com.brilezo.lock.check_one_lock"));
    }

    @Override
    protected final int getPreferencesResId() {
        // The chosen resource is also stored in prefsResId, which setupExtras compares against.
        Intent intent = getIntent();
        String action = intent.getAction();

        prefsResId = R.xml.preference_main_setting;
        return prefsResId;
    }

    @Override
    protected final void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
        // Only switching the lock off closes the screen; switching it on does nothing here.
        if ("prefs_flocker_enabled".equals(key)) {
            if (!sharedPreferences.getBoolean("prefs_flocker_enabled", true)) {
                finish();
            }

        } else if ("prefs_imagechange_list".equals(key)) {
            MyListPreference myListPreference = (MyListPreference) findPreference("prefs_imagechange_list");
            myListPreference.setSummary(getString(R.string.setting_tishi_scenepic)+myListPreference.getSelectedItemName());
            ScapeStore scapeStore = new ScapeStore(getApplicationContext(), sceneId);
            int selectIndex = myListPreference.getSelectedIndex();
            //只有在选择项不等于已存储项的情况下保持数据并提示
            if (selectIndex != scapeStore.getScapeIndex()) {
                scapeStore.setScapeIndex(selectIndex);
                // Index 1 also records the current time; other indexes leave the stored time as it
                // was.
                if (selectIndex == 1) {
                    scapeStore.setScapeTime(System.currentTimeMillis());
                }
                DialogUtils.showToast(this, R.string.tip_changepic_ok);
            }
            // Released on both paths, whether or not the index changed.
            scapeStore.release();
        } else if ("prefs_speakchannel_list".equals(key)) {
            MyListPreference myListPreference = (MyListPreference) findPreference("prefs_speakchannel_list");
            myListPreference.setSummary(getString(R.string.setting_tishi_scenechannel)+myListPreference.getSelectedItemName());
            String channelStr = sharedPreferences.getString("prefs_speakchannel_list", "");
            int channel = AppUtils.parseInt(channelStr);
            SpriteStore spriteStore = new SpriteStore(getApplicationContext());
            // After putSprite, setFlag marks the scene as seeded, so onCreate later reads this
            // stored channel instead of the scene file default.
            spriteStore.putSprite(sceneId, channel);
            spriteStore.setFlag(sceneId);
            spriteStore.close();
        } else if ("prefs_pulldown_menu_list".equals(key)) {
            pulldownMenuPref.setSummary(pulldownMenuPref.getSelectedItemName());
            LockTracker.getInstance().reportPulldownSwitch();
        }
    }

    /**
     * Java runs field initialisers in textual order, so handler is already assigned when this line
     * runs. Moving this field above handler would pass null.
     */
    private ContentObserver listenerObserver = new SettingsUriObserver(this, handler);

    public final Handler getHandler() {
        return handler;
    }

    @Override
    protected final void setupExtras() {
        // Banners are added only for the main settings resource and only when the manager returns
        // at least one. A null entry leaves a null slot in the drawable array, so positions stay
        // aligned with bannerItems.
        if (R.xml.preference_main_setting == prefsResId) {
            BannerManager bm = BannerManager.getInstance();
            bannerItems = bm.getBanners(1);
            if (bannerItems != null && bannerItems.size() > 0) {
                Drawable[] drawables = new Drawable[bannerItems.size()];
                AdRecord item;
                for (int i = 0; i < drawables.length; i++) {
                    item = bannerItems.get(i);
                    if (item != null) {
                        drawables[i] = BannerManager.getInstance().getDrawable(item);
                    }
                }
                bannerPreference = new BannerPreference(this);
                bannerPreference.setBanners(Arrays.asList(drawables));
                bannerPreference.setChangeListener(new ItemClickListener(this));
                bannerPreference.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.ad_image_height)));
                // The banner is appended after every preference loaded from XML.
                getPreferenceScreen().addPreference(bannerPreference);
            }

        }
    }

    /**
     * registerContext is true from onResume, which pairs with the unregister call in onPause. The
     * observer object is created once and reused on later calls.
     */
    final void refreshNotificationSummary(boolean registerContext) {
        this.notificationEnabled = PrefsUtil.isNotificationListenerEnabled(this);
        String summary;
        if (this.notificationEnabled) {
            int count;
            // On the first load, if the count key has never been stored, the app-selection screen
            // opens and zero is shown. Clearing firstLoad stops later resumes of this instance
            // from opening it again.
            if (this.firstLoad &&
                    !PrefsUtil.getInstance(SettingsActivity.this)
                            .contains("prefs_notification_app_number")) {
                this.firstLoad = false;
                startActivity(new Intent(SettingsActivity.this, NotificationAppSettingActivity.class));
                count = 0;
            } else {
                count = PrefsUtil.getNotificationAppCount(this);
            }

            summary = getString(R.string.fastappsetting_tishi_selectappnum);

            // When the count is non-zero, "0" in the template text is replaced with it; for
            // example, a count of 3 puts "3" where "0" was. A count of 0 leaves the template
            // unchanged.
            if (count != 0) {
                summary = summary.replace("0", String.valueOf(count));
            }

            this.notificationAppsPref.setSummary(summary);

            if (this.appNumberObserver == null) {
                this.appNumberObserver = new AppCountObserver(this, handler);
            }
            if (registerContext) {
                getContentResolver().registerContentObserver(this.appNumberUri, false, this.appNumberObserver);
            }
        } else {
            this.notificationAppsPref.setSummary(getString(R.string.setting_tishi_openfalse));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data, and only schedules DelayedMessageRunnable in
        // the background.
        BackgroundTask.execute(new DelayedMessageRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        CoreService.startWithReason(this, "SettingsActivity");
        // These URIs are the ones the two content observers watch.
        this.listenerUri = PrefsUtil.getPreferenceUri(this, "prefs_notification_listener_enabled");
        this.appNumberUri = PrefsUtil.getPreferenceUri(this, "prefs_notification_app_number");
        this.flockerEnabledPref = (CheckBoxPreference) findPreference("prefs_flocker_enabled");
        this.suspensionSpritePref = findPreference("prefs_suspension_sprite");
        this.onekeyPref = (CheckBoxPreference) findPreference("prefs_onekey_enabled");
        this.pulldownMenuPref = (MyListPreference) findPreference("prefs_pulldown_menu_list");
        // The interceptor is attached before hideExtraSettings may remove this entry and null the
        // field.
        this.onekeyPref.setOnPreferenceChangeListener(new PreferenceChangeInterceptor(this));

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        View back = findViewById(R.id.item_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
        // 标题居中
        TextView tv = (TextView) findViewById(R.id.mainsetting_maintitle);
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
        }

        Preference category;
        // The version-check entry is always removed. The feedback entry gets its top layout first,
        // though the hide branch may remove it later.
        preferenceScreen.removePreference(findPreference("prefs_check_version"));
        findPreference("prefs_suggest_feedback").setLayoutResource(R.layout.brilezo_item_doubleline_arrow_top_layout);

        // The hide branch also nulls flockerEnabledPref, suspensionSpritePref and onekeyPref, so
        // any later use of those fields must allow for null.
        if (AppConfig.hideExtraSettings) {
            preferenceScreen.removePreference(flockerEnabledPref);
            flockerEnabledPref = null;

            // 去掉主页选择
            preferenceScreen.removePreference(findPreference("pref_home_key_settings"));

            findPreference("prefs_city_name").setLayoutResource(R.layout.brilezo_item_doubleline_arrow_top_layout);

            // 去掉悬浮精灵
            preferenceScreen.removePreference(suspensionSpritePref);
            suspensionSpritePref = null;

            // 去掉一键还原
            preferenceScreen.removePreference(onekeyPref);
            onekeyPref = null;

            // 去掉支持我们
            preferenceScreen.removePreference(findPreference("pref_category_about_us"));
            preferenceScreen.removePreference(findPreference("prefs_good_comment"));

            preferenceScreen.removePreference(findPreference("prefs_share_friends"));
            preferenceScreen.removePreference(findPreference("pref_about_us"));

            preferenceScreen.removePreference(findPreference("pref_category_feedback"));

            preferenceScreen.removePreference(findPreference("prefs_suggest_feedback"));
            preferenceScreen.removePreference(findPreference("prefs_normal_faq"));

        } else {
            if (!PrefsUtil.isLockEnabled()) {
                DialogUtils.showAppCloseDialog(this);
            }
        }
        // These optional entries may be absent from the XML, so each removal checks for null
        // first.
        Preference printCategoryPref = findPreference("prefs_category_scene_print");
        if (printCategoryPref != null) {
            preferenceScreen.removePreference(printCategoryPref);
        }
        Preference printPref = findPreference("prefs_print_enabled");
        if (printPref != null) {
            preferenceScreen.removePreference(printPref);
        }
        Preference exportPref = findPreference("key_pref_export_log");
        if (exportPref != null) {
            preferenceScreen.removePreference(exportPref);
        }

        Preference pnotification = findPreference("prefs_category_appbox");
        if (pnotification != null) {
            preferenceScreen.removePreference(pnotification);
        }
        Preference pappbox = findPreference("prefs_open_appbox");
        if (pappbox != null) {
            preferenceScreen.removePreference(pappbox);
        }

        Preference pnotification1 = findPreference("prefs_category_android_market");
        if (pnotification1 != null) {
            preferenceScreen.removePreference(pnotification1);
        }
        Preference pappbox1 = findPreference("prefs_open_android_market");
        if (pappbox1 != null) {
            preferenceScreen.removePreference(pappbox1);
        }

        Preference wndoujia = findPreference("prefs_category_wandoujia");
        if (wndoujia != null) {
            preferenceScreen.removePreference(wndoujia);
        }

        Preference wndoujiaopen = findPreference("prefs_open_wandoujia");
        if (wndoujiaopen != null) {
            preferenceScreen.removePreference(wndoujiaopen);
        }

        SceneManager.getInstance();
        // Loads the bundled scene properties from the SceneData assets folder, using the file name
        // SceneManager builds for that fixed number.
        SceneFileStore sceneFileStore = SceneFileStore.loadAssets(
                "SceneData/" + SceneManager.sceneFileName(111L), this);
        String sceneName = getString(R.string.app_name);
        TextView titleView = (TextView) findViewById(R.id.mainsetting_maintitle);
        titleView.setText(sceneName);
        String[] appNames = sceneName.split("-");
        sceneName = appNames[0] + "-" + sceneFileStore.getProperty("sceneZName");

        // Defaults are type 1 and id 0 when a property is absent. Integer.parseInt throws on
        // non-numeric text here, because these two reads are not inside a try block.
        sceneType = Integer.parseInt(sceneFileStore.getProperty("sceneType", "1"));
        sceneId = Integer.parseInt(sceneFileStore.getProperty("sceneId", "0"));
        boolean hasFairy = true;
        try {
            String hasFairyStr = sceneFileStore.getProperty("hasFairy", "1");
            // An absent value defaults to "1", so hasFairy is true. An empty string gives 0, so it
            // is false. Non-numeric text throws, and the catch leaves the initial true.
            int tmp = !TextUtils.isEmpty(hasFairyStr) ? Integer.parseInt(hasFairyStr) : 0;
            hasFairy = (tmp != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int defaultChannel = 0;
        SpriteStore simpleStore = new SpriteStore(FLockerApp.appContext);
        // On the first visit for a sceneId, the store is seeded from the scene file's channel and
        // flagged. After that the stored value, which the change handler updates, is used.
        if (simpleStore.isFlagged(sceneId)) {
            defaultChannel = simpleStore.getSprite(sceneId);
        } else {
            String chn = sceneFileStore.getProperty("channel", "0");
            simpleStore.putSprite(sceneId, AppUtils.parseInt(chn));
            defaultChannel = simpleStore.getSprite(sceneId);
            simpleStore.setFlag(sceneId);
        }
        // The store's name holds the greeting-type JSON, so it is read before the store is closed.
        String json = simpleStore.getName();
        simpleStore.close();
        sceneFileStore.clear();

        if (0 != sceneId) {
            // Only type 2 scenes keep the picture-change list, preselected from the index saved in
            // ScapeStore.
            if (sceneType == 2) {
                int scapeIndex = 0;
                ScapeStore scapeStore = new ScapeStore(getApplicationContext(), sceneId);
                scapeIndex = scapeStore.getScapeIndex();
                scapeStore.release();

                MyListPreference myListPreference = (MyListPreference) findPreference("prefs_imagechange_list");
                myListPreference.setSelectedIndex(scapeIndex);
                myListPreference.setSummary(getString(R.string.setting_tishi_scenepic)+myListPreference.getSelectedItemName());
            } else {
                PreferenceScreen settingPfcn = getPreferenceScreen();
                Preference mPreference = findPreference("prefs_imagechange_list");
                if (mPreference != null) {
                    settingPfcn.removePreference(mPreference);
                }
            }
            if (hasFairy) {
                List<SystemGreetingTypeData> channelMapList = null;
                if (!TextUtils.isEmpty(json)) {
                    SystemGreetingTypeResult systemGreetingTypeResult = new Gson().fromJson(json, SystemGreetingTypeResult.class);
                    channelMapList = systemGreetingTypeResult.getGreetingTypeList();
                }
                String[] channelNames;
                CharSequence[] channelIds;
                // Index 0 is always the no-channel entry with id "0", and the JSON entries fill
                // indexes 1 to n. Type 2 adds id "100" at n+1. For example, three JSON entries in
                // a type 2 scene give five slots: "0", the three ids, then "100".
                if (channelMapList == null) {
                    channelNames = new String[]{getString(R.string.scene_choose_nochannel)};
                    channelIds = new CharSequence[]{"0"};
                } else {
                    if (sceneType == 2) {
                        channelNames = new String[channelMapList.size() + 2];
                        channelIds = new CharSequence[channelMapList.size() + 2];
                        channelNames[channelMapList.size() + 1] = getString(R.string.scene_choose_picchannel);
                        channelIds[channelMapList.size() + 1] = "100";
                    } else {
                        channelNames = new String[channelMapList.size() + 1];
                        channelIds = new CharSequence[channelMapList.size() + 1];
                    }
                    channelNames[0] = getString(R.string.scene_choose_nochannel);
                    channelIds[0] = "0";

                    for (int i = 0; i < channelMapList.size(); i++) {
                        channelIds[i + 1] = channelMapList.get(i).getGreetingsTypeNumber() + "";
                        channelNames[i + 1] = channelMapList.get(i).getGreetingsTypeName();
                    }
                }

                boolean findSetting = false;
                int index;
                for (index = 0; index < channelIds.length; index++) {

                    // Because && binds tighter than ||, a stored 2 matches id "1", a stored 1
                    // matches id "2", and otherwise the exact id must match. The first match wins.
                    // For example, ids "0","1","5" with a stored 2 select index 1.
                    if (defaultChannel == 2 && channelIds[index].equals("1") || defaultChannel == 1 && channelIds[index].equals("2") || channelIds[index].equals(defaultChannel + "")) {
                        findSetting = true;
                        break;
                    }
                }
                // With no match the list falls back to index 0, and the store is reset to 0 unless
                // the list holds only the no-channel entry. For example, ids "0" alone with a
                // stored 5 select index 0 and leave the store untouched.
                if (!findSetting) {
                    index = 0;
                    if (channelIds.length != 1) {
                        SpriteStore store = new SpriteStore(getApplicationContext());
                        store.putSprite(sceneId, 0);
                        store.close();
                    }
                }
                MyListPreference channelPreference = (MyListPreference) findPreference("prefs_speakchannel_list");
                channelPreference.setItemNames(channelNames);
                channelPreference.setItemValues(channelIds);
                channelPreference.setSelectedIndex(index);
                channelPreference.setSummary(getString(R.string.setting_tishi_scenechannel) + channelPreference.getSelectedItemName());
            } else {
                PreferenceScreen settingPfcn = getPreferenceScreen();
                Preference mPreference = findPreference("prefs_speakchannel_list");
                if (mPreference != null) {
                    settingPfcn.removePreference(mPreference);
                }
            }

            // The whole scene category is removed only when neither the picture option (type 2)
            // nor the channel option (hasFairy) applies.
            if (sceneType != 2 && !hasFairy) {
                preferenceScreen = getPreferenceScreen();
                category = findPreference("prefs_category_scene_configuration");
                if (category != null) {
                    preferenceScreen.removePreference(category);
                }
            }
        }

        notificationAppsPref = findPreference("prefs_notification_apps");
        notificationEnabled = PrefsUtil.isNotificationListenerEnabled(this);

        // Registered once per instance; onDestroy unregisters it.
        getContentResolver().registerContentObserver(this.listenerUri, false, this.listenerObserver);

        FlockerStore flockerStore = new FlockerStore(this);
        // When a prompt is due, the entry switches to the icon layout. Tapping the entry clears
        // that state in onPreferenceTreeClick.
        if (flockerStore.isPromptDue()) {
            notificationAppsPref.setLayoutResource(R.layout.brilezo_item_doubleline_icon_arrow_bottom_layout);
        }
        flockerStore.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(listenerObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only when notificationEnabled is true, matching refreshNotificationSummary,
        // which registers only in that case.
        if (this.notificationEnabled && appNumberObserver != null) {
            getContentResolver().unregisterContentObserver(this.appNumberObserver);
        }

        if (null != bannerPreference) {
            bannerPreference.stopFlipping();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferences, Preference preference) {
        String key = preference.getKey();
        if (!TextUtils.isEmpty(key)) {
            if ("prefs_share_friends".equals(key)) {
                FlockerFunction.runMenuAction(this, 2);
                return true;
            }
            if ("prefs_check_version".equals(key)) {
                FlockerFunction.runMenuAction(this, 3);
                return true;
            }
            if ("prefs_good_comment".equals(key)) {
                FlockerFunction.runMenuAction(this, 1);
                return true;
            }
            if ("prefs_notification_apps".equals(key)) {
                // Opening the notification-apps entry clears a due prompt. The entry then opens
                // the app list when the listener is enabled, or the enable dialog when it is not.
                FlockerStore flockerStore = new FlockerStore(this);
                if (flockerStore.isPromptDue()) {
                    flockerStore.resetPromptDue();
                }
                flockerStore.release();
                if (this.notificationEnabled) {
                    startActivity(new Intent(SettingsActivity.this, NotificationAppSettingActivity.class));
                } else {
                    //如果未开启开启服务
                    NotificationMonitor.showEnableDialog(SettingsActivity.this);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the summary and registers the count observer on each resume; banner flipping
        // starts here and stops in onPause.
        refreshNotificationSummary(true);
        BackgroundTask.execute(new SettingsBundleLoader(this));
        if (null != bannerPreference) {
            bannerPreference.startFlipping();
        }
    }
}
