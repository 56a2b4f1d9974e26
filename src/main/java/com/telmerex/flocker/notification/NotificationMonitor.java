/*
 * Holds the shared static state for notification capture: the allowed packages parsed from a
 * comma-separated preference, a per-package cache of NotificationItem objects and a cache of app
 * labels. Either listener service calls register when it starts, which reads the preference,
 * builds the lists and watches the preference URI; release reverses this. cacheNotification fills
 * the caches, and other code reads them through hasNotifications, getNotifications and
 * removeNotification. The cache maps are created only by reloadAppList, so they stay null until at
 * least one package is allowed.
 */
package com.telmerex.flocker.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public final class NotificationMonitor {
    /**
     * Intent action broadcast after the cache gains or loses items.
     */
    public static final String NOTIFICATION_CHANGED_ACTION = "com.brilezo.lock.chick.notification";

    private static Handler handler;

    private static ContentObserver appListObserver;
    static Uri appListUri;
    static String appListPref;

    /**
     * Keyed by package name, so a newer notification from a package replaces the older one. Values
     * are NotificationItem objects.
     */
    static HashMap<String, Object> activeNotifications;
    static HashMap<String, String> appLabels;
    static List<String> allowedPackages;
    /**
     * The reflected Notification extras field, looked up once on API 18 and then reused.
     */
    private static Field extrasField;

    /**
     * The dialog's listener opens the system settings screen where a listener service can be
     * enabled.
     */
    public static void showEnableDialog(Activity activity) {
        DialogUtils.showDialog(activity, activity.getString(R.string.appsetting_dialog_startserver), activity.getString(R.string.appsetting_dialog_message), activity.getString(R.string.setting_dialog_set), activity.getString(R.string.setting_dialog_cancel),
                null, new SettingsClickListener(activity), false);
    }

    /**
     * May run more than once. The observer is created only once, but the URI, handler and
     * preference value are refreshed on each call.
     */
    static void register(Context context) {
        appListUri = PrefsUtil.getPreferenceUri(context, "prefs_notification_apps");
        handler = new Handler();
        if (null == appListObserver) {
            appListObserver = new AppListObserver(handler);
        }

        // enabled notification
        PrefsUtil.getInstance(context).edit().putBoolean("prefs_notification_listener_enabled", true).commit();

        appListPref = PrefsUtil.getNotificationApps(FLockerApp.appContext);
        reloadAppList();
        // notifyForDescendants is false, so only this exact URI triggers the observer.
        context.getContentResolver().registerContentObserver(appListUri, false, appListObserver);
    }

    /**
     * Expects reloadAppList to have created appLabels and activeNotifications. The label is looked
     * up once per package and then cached. Content comes from tickerText, else the extras title,
     * else the extras text. On API 18 the extras are read by reflection, and a failure there falls
     * back to the app label. The tag and id are stored as channel and priority so the item can be
     * cancelled later.
     */
    static void cacheNotification(Context context, String packageName, Notification notification, boolean notify, String tag, int id) {
        final NotificationItem notificationItem = new NotificationItem();

        // fill text
        String text = appLabels.get(packageName);
        if (null == text) {
            text = AppUtils.getAppName(context, packageName);
            appLabels.put(packageName, text);
        }
        if (!TextUtils.isEmpty(notification.tickerText)) {
            notificationItem.setContent(notification.tickerText.toString());
        } else if (Build.VERSION.SDK_INT == 18) {
            try {
                // the extras field is hidden on this API level
                if (null == extrasField) {
                    extrasField = notification.getClass().getDeclaredField("extras");
                    extrasField.setAccessible(true);
                }
                Bundle bundle = (Bundle) extrasField.get(notification);
                String title = bundle.getString(Notification.EXTRA_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    notificationItem.setContent(title);
                } else {
                    String content = bundle.getString(Notification.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(content)) {
                        notificationItem.setContent(content);
                    }
                }
            } catch (Exception e) {
                notificationItem.setContent(text);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                notificationItem.setContent(title);
            } else {
                String content = notification.extras.getString(Notification.EXTRA_TEXT);
                if (!TextUtils.isEmpty(content)) {
                    notificationItem.setContent(content);
                }
            }
        }

        notificationItem.setSubtitle(packageName);
        notificationItem.setDate(System.currentTimeMillis());
        notificationItem.setContentIntent(notification.contentIntent);
        notificationItem.setChannel(tag);
        notificationItem.setPriority(id);
        notificationItem.setText(text);

        // add the notification
        activeNotifications.put(packageName, notificationItem);

        if (notify) {
            context.sendBroadcast(new Intent(NOTIFICATION_CHANGED_ACTION));
        }
    }

    /**
     * On API 18 and later this only asks the listener to cancel the notification; the cache
     * changes when the system reports the removal, and an empty packageName does nothing. Earlier
     * releases edit the cache directly, where an empty packageName clears every entry, and
     * broadcast at once.
     */
    public static void removeNotification(String packageName) {
        if (null != activeNotifications && activeNotifications.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!TextUtils.isEmpty(packageName)) {
                    NotificationItem item = (NotificationItem) activeNotifications.get(packageName);
                    if (item != null) {
                        LockscreenNotificationListener.cancelPostedNotification(packageName, item.getChannel(), item.getPriority());
                    }
                }
            } else {
                if (TextUtils.isEmpty(packageName)) {
                    activeNotifications.clear();
                    FLockerApp.appContext.sendBroadcast(new Intent(NOTIFICATION_CHANGED_ACTION));
                } else {
                    activeNotifications.remove(packageName);
                    FLockerApp.appContext.sendBroadcast(new Intent(NOTIFICATION_CHANGED_ACTION));
                }
            }
        }
    }

    public static boolean hasNotifications() {
        return null != activeNotifications && activeNotifications.size() > 0;
    }

    /**
     * Returns the live map itself, so callers see later changes.
     */
    public static HashMap<String, Object> getNotifications() {
        return activeNotifications;
    }

    /**
     * Empties the lists but keeps the map objects, so a later register reuses them.
     */
    static void release(Context context) {
        PrefsUtil.getInstance(context).edit().putBoolean("prefs_notification_listener_enabled", false).commit();
        context.getContentResolver().unregisterContentObserver(appListObserver);

        if (null != activeNotifications) {
            activeNotifications.clear();
            appLabels.clear();
        }

        if (null != allowedPackages) {
            allowedPackages.clear();
        }

        handler = null;
    }

    /**
     * Example: appListPref "a,b" yields allowedPackages [a, b] and, on the first such call, caches
     * sized 2. An empty preference leaves allowedPackages empty or null. Every cached item is
     * dropped on reload, including items from packages that stay allowed.
     */
    static void reloadAppList() {
        if (null != allowedPackages) {
            allowedPackages.clear();
        }
        if (null != activeNotifications) {
            activeNotifications.clear();
            appLabels.clear();
        }

        if (!TextUtils.isEmpty(appListPref)) {
            String[] packages = appListPref.split(",");
            final int length = packages.length;
            if (null == allowedPackages) {
                allowedPackages = new ArrayList<String>(length);
            }
            allowedPackages.addAll(Arrays.asList(packages));
        }
        if (null != allowedPackages) {
            int size = allowedPackages.size();
            if (size > 0 && null == activeNotifications) {
                // prepare caches
                activeNotifications = new HashMap<String, Object>(size);
                appLabels = new HashMap<String, String>(size);
            }
        }
    }
}
