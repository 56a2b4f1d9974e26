/*
 * Finds installed non-system apps whose label contains one of appNameKeywords and that request
 * DISABLE_KEYGUARD, lists them, and opens the system uninstall screen for a tapped entry. The scan
 * runs on a worker thread with RemoveAppLoader behind a progress dialog. progressDialog also
 * serves as the scan-in-progress flag: startScan sets it and updateEmptyState clears it. onResume
 * starts a scan only when the flag is clear, so the first onResume right after onCreate does not
 * scan a second time.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.adapter.RemoveAppAdapter;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.model.IconEntry;
import com.telmerex.flocker.settings.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RemoveAppSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    LoadingDialog progressDialog;
    public static final String[] appNameKeywords = { "\u9501", "\u5173\u5c4f" };
    private ListView listView;
    RemoveAppAdapter adapter;
    List<IconEntry> removableApps;
    String lastQuery;
    Handler handler = new RemoveAppHandler(this);
    
    /**
     * Returns a list of packages with DISABLE_KEYGUARD permission,
     * Finding installed packages of applications having name containing one of the given key-words and using DISABLE_KEYGUARD
     * permission.
     * 
     * @param keywords
     *            list of key-words
     * @return List of packages with DISABLE_KEYGUARD permission
     */
    final List<PackageInfo> findMatchingApps(final String[] keywords) {
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> pList = null;
        if (pm != null) {
            pList = pm.getInstalledPackages(0);
        }
        final List<PackageInfo> matchingPackages = new ArrayList<PackageInfo>();

        if (pList != null) {
            for (PackageInfo pInfo : pList) {
                // Packages with no application info or no label are skipped.
                if (pInfo.applicationInfo == null || pInfo.applicationInfo.loadLabel(pm) == null) {
                    continue;
                }
                CharSequence appNameCS = pInfo.applicationInfo.loadLabel(pm);
                String appName = "";
                if (appNameCS != null) {
                    appName = appNameCS.toString();
                }
                int flags = pInfo.applicationInfo.flags;
                // System apps are never offered for removal.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                // Labels that contain the first four characters of app_name are excluded; app_name
                // must be at least four characters long or substring throws.
                String appName2 = this.getString(R.string.app_name).substring(0, 4);
                for (String keyword : keywords) {
                    if (appName.contains(keyword) && !appName.contains(appName2)) {
                        String info[] = null;
                        try {
                            // The permissions need a second lookup because the first listing used
                            // flags 0; a failed lookup leaves info null and skips the package.
                            info = pm.getPackageInfo(pInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info != null) {
                            for (int j = 0, length = info.length; j < length; j++) {
                                String p = info[j];
                                // Each requested permission is matched by substring, and the first
                                // hit adds the package once.
                                if (p.contains("android.permission.DISABLE_KEYGUARD")) {
                                    matchingPackages.add(pInfo);
                                    break;
                                }
                            }
                        }
                        // Stops after the first matching keyword, so a package is tested and added
                        // at most once.
                        break;
                    }
                }
            }
        }

        return matchingPackages;
    }

    // The scan is over (its dialog dismissed): the next onResume, e.g. back from an uninstall, scans again.
    final void updateEmptyState() {
        progressDialog = null;
    }

    private void startScan() {
        progressDialog = DialogUtils.showTextDialog(this, this.getString(R.string.removeapp_processtitle_find), this.getString(R.string.process_wait), false);
        new Thread(new RemoveAppLoader(this)).start();
    }

    @Override
    public final void setupExtras() {
        super.setupExtras();
        setContentView(R.layout.brilezo_removeapp_screen_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removableApps = new ArrayList<IconEntry>();
        listView = (ListView) findViewById(R.id.removeapp_list);
        adapter = new RemoveAppAdapter(this, removableApps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (removableApps != null) {
            removableApps.clear();
            removableApps = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into removableApps.
        Uri packageUri = Uri.parse("package:" + removableApps.get(position).getPackageName());
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // null means no scan is running.
        if (progressDialog == null) {
            startScan();
        }
    }
}
