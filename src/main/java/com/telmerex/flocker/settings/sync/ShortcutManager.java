/*
 * Keeps a content-provider table of quick-launch app entries in step with installed launcher
 * activities, through FastAppDao and direct ContentResolver deletes on AppColumns.CONTENT_URI.
 * syncShortcuts is the main path: when rows exist but none are enabled, it renumbers them and
 * writes them back over a freshly scanned table; when few rows are enabled, it rebuilds the table
 * and seeds it with this app, optional preset apps and recently used apps. Updates and inserts
 * match rows on package plus class name, while hasShortcut matches on package plus name. The other
 * public methods add, update, remove or read single entries.
 */
package com.telmerex.flocker.settings.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.database.FastAppDao;
import com.telmerex.flocker.common.database.FastAppRecord;
import com.telmerex.flocker.common.provider.AppColumns;

import java.util.ArrayList;
import java.util.List;

public final class ShortcutManager {
    /**
     * Indexed in step with PRESET_ACTIVITIES: entry i pairs with the class name at the same index,
     * and an empty class string is stored as is.
     */
    private static final String[] PRESET_PACKAGES = {
        "com.alibaba.android.babylon",
        "com.taobao.taobao",
        "com.eg.android.AlipayGphone",
        "com.aliyun.homeshell",
    };
    private static final String[] PRESET_ACTIVITIES = {
        "",
        "",
        "",
        "com.yunos.theme.thememanager.ThemeManagerSlideActivity",
    };

    /**
     * Returns whatever FastAppDao finds for the package; no class name is considered.
     */
    public static FastAppRecord findApp(Context context, String packageName) {
        return FastAppDao.queryByPackage(context, packageName);
    }

    public static void syncShortcuts(Context context) {
        try {
            // Rows exist but none are enabled: records are numbered 1..n in query order, the table
            // is wiped and rescanned, then saveAll writes the numbered records back over rescanned
            // rows with the same package and class.
            if (FastAppDao.countEnabledApps(context) == 0 && FastAppDao.countApps(context) != 0) {
                List<FastAppRecord> records = FastAppDao.queryAllApps(context);
                int pos = 0;
                for (FastAppRecord record : records) {
                    record.setAppPosition(++pos);
                }
                clearApps(context);
                scanInstalledApps(context);
                saveAll(context, records);
            } else {
                // the limit is reused below as the count of added apps
                int maxAppLimit = 1;
                if (AppConfig.presetAppsEnabled) {
                    maxAppLimit = 5;
                }
                // The rebuild runs only when at most 1 enabled entry exists (5 with presets);
                // otherwise syncShortcuts changes nothing.
                if (FastAppDao.countEnabledApps(context) <= maxAppLimit) {
                    clearApps(context);
                    List<ResolveInfo> appList = AppUtils.getLauncherActivities(context);
                    PackageManager pm = context.getPackageManager();
                    scanInstalledApps(context);
                    List<FastAppRecord> records = new ArrayList<FastAppRecord>();
                    // This app is added first with order 1, then each preset i with order i + 1,
                    // so the first preset also has order 1.
                    addOrUpdateShortcut(context, context.getString(R.string.lenovo_app_name), context.getPackageName(), "com.telmerex.flocker.settings.MainActivity", 1);
                    if (AppConfig.presetAppsEnabled) {
                        int packageLength = PRESET_PACKAGES.length;
                        for (int i = 0; i < packageLength; i++) {
                            String packageName = PRESET_PACKAGES[i];
                            // The label comes from a string resource named app_name_ plus the
                            // package with its dots turned into underscores.
                            addOrUpdateShortcut(context,
                                    context.getString(com.brilezo.lock.util.AppUtils.getStringResId(context, "app_name_" + packageName.replaceAll("\\.", "_"))),
                                    packageName,
                                    PRESET_ACTIVITIES[i],
                                    i + 1);
                        }
                    }

                    // Walks recent apps, skipping this package and any app whose trimmed name and
                    // package already match an enabled row or a record gathered so far.
                    List<ResolveInfo> infos = AppUtils.getRecentApps(context);
                    List<FastAppRecord> shortcut = FastAppDao.queryEnabledApps(context);
                    String packageName = context.getPackageName();
                    for (ResolveInfo info : infos) {
                        if (info != null) {
                            boolean found = false;
                            String pkg = info.activityInfo.packageName;
                            if (packageName.equals(pkg)) {
                                continue;
                            }
                            String name = info.loadLabel(pm).toString();
                            String clzName = info.activityInfo.name;
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pkg)) {
                                if (shortcut != null) {
                                    for (FastAppRecord appInfo : shortcut) {
                                        if (appInfo.getName().trim().equals(name.trim())
                                            && appInfo.getPackageName().trim().equals(pkg.trim())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (!found) {
                                    for (FastAppRecord record : records) {
                                        if (record.getName().trim().equals(name.trim())
                                            && record.getPackageName().trim().equals(pkg.trim())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                if (!found) {
                                    // A recent app is added only if a launcher activity with the
                                    // same class and package exists; it gets position 20 and
                                    // raises maxAppLimit by one.
                                    for (ResolveInfo inf : appList) {
                                        if (inf.activityInfo.name.equals(clzName) && inf.activityInfo.packageName.trim().equals(pkg)) {
                                            FastAppRecord record = new FastAppRecord();
                                            record.setName(name);
                                            record.setPackageName(pkg);
                                            record.setClassName(clzName);
                                            // NameNotFoundException here is not caught locally; it
                                            // reaches the outer catch, and the records gathered so
                                            // far are never saved.
                                            PackageInfo pkgInfo = pm.getPackageInfo(record.getPackageName(), 0);
                                            if (pkgInfo != null) {
                                                record.setVersion(pkgInfo.versionName);
                                            }
                                            record.setAppPosition(20);
                                            records.add(record);
                                            maxAppLimit++;
                                            break;
                                        }
                                    }
                                    // Stops once maxAppLimit reaches 8: starting from 1 this
                                    // allows up to 7 recent apps, starting from 5 up to 3.
                                    if (maxAppLimit >= 8) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    saveAll(context, records);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so the table may be left cleared or partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Sets only class, package and position 0 and then calls the update by package and class
     * alone, so no row is inserted and no name or version is set on the record.
     */
    public static void addAppEntry(Context context, String clzName, String packageName) {
        FastAppRecord record = new FastAppRecord();
        record.setClassName(clzName);
        record.setPackageName(packageName);
        record.setAppPosition(0);
        FastAppDao.updateByPackageAndClass(context, record);
    }

    /**
     * Adds the app's package and class name; if both already exist, the entry
     * is updated instead.
     */
    public static void addOrUpdateShortcut(Context context, String title,
            String packageName, String clz, int order) {
        FastAppRecord record = new FastAppRecord();
        record.setName(title);
        record.setPackageName(packageName);
        record.setClassName(clz);
        // The record always carries a null version, unlike the scan, which reads the package's
        // versionName.
        record.setVersion(null);
        record.setAppPosition(order);
        if (FastAppDao.existsByPackageAndClass(context, record)) {
            FastAppDao.updateByPackageAndClass(context, record);
        } else {
            FastAppDao.insertApp(context, record);
        }
    }

    /**
     * Insert-only: an existing row with the same package and class is left untouched, including
     * its version.
     */
    public static void addShortcutWithVersion(Context context, String title,
            String packageName, String clz, String version) {
        FastAppRecord record = new FastAppRecord();
        record.setName(title);
        record.setPackageName(packageName);
        record.setClassName(clz);
        record.setVersion(version);
        record.setAppPosition(0);
        
        if (!FastAppDao.existsByPackageAndClass(context, record)) {
            FastAppDao.insertApp(context, record);
        }
    }

    /**
     * Upserts each record by package and class in list order; an empty list does nothing.
     */
    private static void saveAll(Context context, List<FastAppRecord> apps) {
        for (FastAppRecord record : apps) {
            if (FastAppDao.existsByPackageAndClass(context, record)) {
                FastAppDao.updateByPackageAndClass(context, record);
            } else {
                FastAppDao.insertApp(context, record);
            }
        }
    }

    /**
     * Only enabled rows are returned, the same set that getAppCount counts.
     */
    public static List<FastAppRecord> loadApps(Context context) {
        return FastAppDao.queryEnabledApps(context);
    }

    /**
     * Removes the stored apps of the package; with a non-empty class name only
     * the matching class is removed.
     */
    public static void removeShortcut(Context context, String clzName, String packageName) {
        // Deletes nothing when the table is empty; otherwise it removes every row of the package,
        // or only the row with the given class.
        if (FastAppDao.countApps(context) != 0) {
            if (TextUtils.isEmpty(clzName)) {
                context.getContentResolver().delete(AppColumns.CONTENT_URI, "package_name=?",
                        new String [] {packageName});
            } else {
                context.getContentResolver().delete(AppColumns.CONTENT_URI, "package_name=? AND class_name=?",
                        new String [] {packageName, clzName});
            }
        }
    }

    /**
     * return the result of {@link FastAppDao#countEnabledApps(Context)}.
     */
    public static int getAppCount(Context context) {
        return FastAppDao.countEnabledApps(context);
    }

    /**
     * return the result of {@link FastAppDao#existsByPackageAndName(Context, FastAppRecord)}.
     */
    public static boolean hasShortcut(Context context, String name, String packageName) {
        // Returns false without a lookup when no row is enabled; otherwise it matches on name and
        // package, not class.
        if (FastAppDao.countEnabledApps(context) == 0) {
            return false;
        } else {
            FastAppRecord record = new FastAppRecord();
            record.setName(name);
            record.setPackageName(packageName);
            return FastAppDao.existsByPackageAndName(context, record);
        }
    }

    /**
     * Builds one record per launcher activity with trimmed label and package, position 0 and the
     * package's versionName when found; an unknown package just leaves the version unset. All
     * records go in one insert with no duplicate check, and both calls in syncShortcuts clear the
     * table first.
     */
    private static void scanInstalledApps(Context context) {
        List<ResolveInfo> appList = AppUtils.getLauncherActivities(context);
        PackageManager pm = context.getPackageManager();
        List<FastAppRecord> records = new ArrayList<FastAppRecord>();
        for (ResolveInfo info : appList) {
            String label = info.loadLabel(pm).toString();
            String clzName = info.activityInfo.name;
            FastAppRecord record = new FastAppRecord();
            record.setName(label.trim());
            record.setPackageName(info.activityInfo.packageName.trim());
            record.setClassName(clzName);
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = pm.getPackageInfo(record.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {}
            if (pkgInfo != null) {
                record.setVersion(pkgInfo.versionName);
            }
            record.setAppPosition(0);
            records.add(record);
        }
        FastAppDao.insertApps(context, records);
    }

    private static void clearApps(Context context) {
        // A null selection deletes every row of the table.
        context.getContentResolver().delete(AppColumns.CONTENT_URI, null, null);
    }
}
