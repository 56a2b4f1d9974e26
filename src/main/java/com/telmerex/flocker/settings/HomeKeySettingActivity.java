/*
 * Guides the user through making a companion home app handle the Home key: clearing the current
 * default launcher, installing or checking the bundled home APK, and picking a launcher from the
 * list. onResume reads the launching intent's extras. Unless skipped, it checks the installed home
 * package's version code and prompts to install, uninstall or upgrade through dialogs handled by
 * listener classes. installHomeApk copies the APK out of assets, starts the package installer and
 * registers a package-added receiver. The skipResumeCheck flag is cleared before each install and
 * set by onHomePackageChanged, and it decides whether the next onResume prompts again.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.storage.HomeKeyStore;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.BitmapCache;
import com.telmerex.flocker.settings.function.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class HomeKeySettingActivity extends BasePreferenceActivity {
    /**
     * Read from the intent extras in onResume. When true, onDestroy sets result code 10.
     */
    private boolean fromGuide;
    /**
     * Registered once by installHomeApk and unregistered in onDestroy. It stays null if no install
     * was attempted.
     */
    private BroadcastReceiver packageAddedReceiver;
    /**
     * Defaults to true. If the extras set it to false, onResume installs the APK right away.
     */
    private boolean installPrompt = true;
    /**
     * When true, onResume returns right after super and skips reading extras and every install
     * check.
     */
    boolean skipResumeCheck;
    /**
     * When true, onResume installs the APK whatever installPrompt is.
     */
    private boolean forceUpgrade;

    /**
     * Builds four arrays in the same order, so index i of each describes the same ResolveInfo. The
     * dialog shows labels with icons and no preselected item (-1). The listener receives the
     * class, package and label arrays so it can act on the chosen index.
     */
    private void showLauncherChooser(Vector<ResolveInfo> vh) {
        String title = getString(R.string.homekey_dialogtitle_setuseing);
        String[] componentLst = new String[vh.size()];
        String[] itemLst = new String[vh.size()];
        String[] pkgNameLst = new String[vh.size()];
        Drawable[] iconLst = new Drawable[vh.size()];
        for (int i = 0; i < vh.size(); i++) {
            ResolveInfo info = vh.elementAt(i);
            componentLst[i] = info.activityInfo.name;
            pkgNameLst[i] = info.activityInfo.packageName;

            itemLst[i] = AppUtils.getAppLabel(this, info);
            iconLst[i] = info.loadIcon(getPackageManager());

        }

        DialogUtils.showListDialog(this, title, itemLst, iconLst, -1, new HomeKeySelectListener(this, componentLst,
                pkgNameLst, itemLst));

    }

    /**
     * Returns false only when copying or starting the installer throws, and a toast reports the
     * failure.
     */
    final boolean installHomeApk() {
        boolean result = true;
        // Cleared so the next onResume runs its checks again, unless onHomePackageChanged sets the
        // flag first.
        skipResumeCheck = false;
        // The receiver is created and registered once and reused across repeated installs.
        if (null == packageAddedReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            packageAddedReceiver = new HomePackageReceiver(this, (byte) 0);

            registerReceiver(packageAddedReceiver, filter);
        }

        AssetManager assets = getAssets();
        try {
            File file = BitmapCache.getCacheFile(this, "Home.apk");
            InputStream in = assets.open("apk/Home.apk");
            OutputStream out;
            // If the cache file lies under /data/, the copy goes to the app files directory,
            // opened world-readable so another app such as the package installer can read it.
            // Otherwise the cache file is written directly.
            if (file.getPath().startsWith("/data/")) {
                out = openFileOutput("Home.apk", MODE_WORLD_READABLE);
                file = new File(getFilesDir(), "Home.apk");
            } else {
                out = new FileOutputStream(file);
            }
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            // A file URI with the APK MIME type hands the copied file to the system package
            // installer.
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(i);
        } catch (Exception e) {
            Log.e("FLocker.App", "Failed to install Home.apk: ", e);
            DialogUtils.showToast(this, R.string.onelockcopyfail);
            result = false;
        }
        return result;
    }

    // The home app has just been installed: no install prompt when the installer returns to this screen
    static void onHomePackageChanged(HomeKeySettingActivity activity) {
        activity.skipResumeCheck = true;
    }

    // Opens the home screen chooser and tells the home app about the lock screen state
    static void launchHomeChooser(HomeKeySettingActivity activity) {
        // First tries the platform's internal resolver activity by class name. If starting it
        // throws, it falls back to a plain MAIN/HOME intent. Both intents carry disableHomeGoTo
        // set to true.
        DialogUtils.showToast(activity, R.string.homekey_tip_setdefault);
        try {
            Intent intent = AppUtils.homeIntent();
            intent.setClassName("android", "com.android.internal.app.ResolverActivity");
            intent.putExtra("disableHomeGoTo", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("FLocker.App", "Failed to launch ResolverActivity: ", e);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.putExtra("disableHomeGoTo", true);
            activity.startActivity(intent);
        }
        // FLAG_INCLUDE_STOPPED_PACKAGES lets these broadcasts reach the home app even when it is
        // in the stopped state. The first broadcast says the lock screen is off and finished by
        // itself. The second names this package as the lock screen package.
        activity.sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE")
                .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", false)
                .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_SELF_FINISHED", true)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
        activity.sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_PACKAGE")
                .putExtra("com.telmerex.flocker.home.EXTRA_PACKAGE_NAME", activity.getPackageName())
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
    }

    /**
     * resolveActivity returns the preferred home activity. When no default is set, it resolves to
     * the platform chooser in package "android", which maps to null here. One device brand's stock
     * launcher also maps to null. Callers treat null or empty as no default set.
     */
    private String getDefaultHomePackage() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final PackageManager pkgmgr = getPackageManager();
        final ResolveInfo resolveInfo = pkgmgr.resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName.equals("android")
                        || (Build.BRAND.equals("Xiaomi") && resolveInfo.activityInfo.packageName.equals("com.miui.home"))) {
            return null;
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }

    /**
     * Returns the home key preference XML in every case and also stores it in prefsResId.
     */
    @Override
    protected final int getPreferencesResId() {
        final String action = getIntent().getAction();
        prefsResId = R.xml.preferences_home_key;
        return prefsResId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only if installHomeApk registered it.
        if (packageAddedReceiver != null) {
            unregisterReceiver(packageAddedReceiver);
        }
        if (fromGuide) {
            // The guide started this screen with request code 1, so whatever this result is, the
            // guide goes on to settings.
            setResult(10);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = false;
        try {
            // Step 1: if a default launcher is set, a dialog offers to clear it for that package.
            // Otherwise the stored primary and secondary home choices are reset and a toast says
            // the default is cleared.
            if (preference.getKey().equals("prefs_homekey.step1")) {
                String defaultHomePackage = getDefaultHomePackage();
                if (!TextUtils.isEmpty(defaultHomePackage)) {
                    DialogUtils.showDialog(this, getString(R.string.homekey_dialogtitle_cleardefault),
                            getString(R.string.homekey_dialogtext_cleardefault), getString(R.string.confirm),
                            getString(R.string.cancel), getResources().getDrawable(R.drawable.dialog_tip1),
                            new StringActionClickListener(this, defaultHomePackage), false);
                } else {
                    HomeKeyStore store = new HomeKeyStore(getApplicationContext());
                    store.setPrimary(null);
                    store.setSecondary(null);
                    DialogUtils.showToast(this, R.string.homekey_tip_hasclear);
                }

            } else if (preference.getKey().equals("prefs_homekey.step2")) {

                // Step 2: a default that is neither the companion home app nor this app must be
                // cleared first. If one of those two is the default, the toast says it is already
                // set. With no default, a dialog asks to confirm setting it.
                String defaultHomePackage = getDefaultHomePackage();
                if (!TextUtils.isEmpty(defaultHomePackage)) {
                    if (!(defaultHomePackage.equals("com.telmerex.flocker.home")) && !(defaultHomePackage.equals(getPackageName()))) {
                        DialogUtils.showToast(this, R.string.homekey_tip_clearfirst);
                    } else {
                        DialogUtils.showToast(this, R.string.homekey_tip_hasset);
                    }
                } else {
                    DialogUtils.showDialog(this, getString(R.string.homekey_dialogtitle_sethome),
                            getString(R.string.homekey_dialogtext_sethome), getString(R.string.confirm),
                            getString(R.string.cancel), getResources().getDrawable(R.drawable.dialog_tip2),
                            new HomeKeyConfirmListener(this), false);
                }

            } else if (preference.getKey().equals("prefs_homekey.step3")) {

                // Step 3 lists every home activity except those of this app and the companion, and
                // shows the chooser only if at least one remains.
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                final PackageManager pkgmgr = getPackageManager();
                List<ResolveInfo> list = pkgmgr.queryIntentActivities(intent, 32);
                Vector<ResolveInfo> vh = new Vector<ResolveInfo>();
                if (null != list) {
                    for (ResolveInfo r : list) {
                        if (null != r && !getPackageName().equals(r.activityInfo.packageName)
                                        && !"com.telmerex.flocker.home".equals(r.activityInfo.packageName)) {
                            vh.add(r);
                        }
                    }
                }
                if (vh.size() > 0) {
                    showLauncherChooser(vh);
                }
            }
            // The superclass handles every click after the step logic. Any exception in either
            // part makes this return false.
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set once the home package has just been installed, so coming back from the installer
        // shows no prompt.
        if (skipResumeCheck) {
            return;
        }

        Intent intent = getIntent();
        // Without extras, the fields keep the values they had before.
        if (null != intent.getExtras()) {
            fromGuide = intent.getExtras().getBoolean("fromguide");
            forceUpgrade = intent.getExtras().getBoolean("forceUpgrade");
            installPrompt = intent.getExtras().getBoolean("installPrompt", true);
        }

        // Either flag installs the bundled APK at once and skips the version checks below.
        if (!installPrompt || forceUpgrade) {
            installHomeApk();
            return;
        }

        PackageInfo info = com.brilezo.lock.util.AppUtils.getPackageInfo(this, "com.telmerex.flocker.home");

        // No package info means the companion home app is not installed, so an install prompt is
        // shown.
        if (null == info) {
            DialogUtils.showDialog(this, getString(R.string.agreetitle),
                    String.format(getString(R.string.prompt_install_home, "1.6")), getString(R.string.confirm),
                    getString(R.string.cancel), null, new HomeKeyFinishListener(this), false);
            return;
        }

        String versionName = info.versionName;
        // Codes below 6 count as old, and code 1 is treated on its own. Code 1 gives versionOld
        // true and upgrade false, which shows the uninstall prompt. Code 3 gives upgrade true,
        // which shows the upgrade prompt. Code 6 or higher shows nothing.
        boolean versionOld = (6 > info.versionCode);
        boolean upgrade = versionOld && 1 != info.versionCode;

        if (!versionOld) {
            return;
        }
        getResources();
        if (!upgrade) {
            DialogUtils.showDialog(this, getString(R.string.agreetitle),
                    String.format(getString(R.string.prompt_uninstall_home), versionName),
                    getString(R.string.confirm), getString(R.string.cancel), null, new HomeKeyUninstallListener(
                            this), false);
        } else {
            DialogUtils.showDialog(this, getString(R.string.agreetitle),
                    String.format(getString(R.string.prompt_upgrade_home), versionName), getString(R.string.confirm),
                    getString(R.string.cancel), null, new HomeKeyRetryListener(this), false);
        }

    }
}
