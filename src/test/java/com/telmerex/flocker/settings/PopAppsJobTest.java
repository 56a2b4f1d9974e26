package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.database.AdDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: promoted apps and their banner come from the stand-in; the detail opens; a download or a launch starts. */
@RunWith(RobolectricTestRunner.class)
public class PopAppsJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void popAppsAreListedAndOneIsDownloadedThenLaunched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PopAppScreenActivity screen = Robolectric.buildActivity(PopAppScreenActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.app_list);
        // Both the data and the adapter must be ready; the adapter count includes header views.
        assertTrue(StandInServerRule.waitFor(() -> screen.popApps != null && screen.popApps.size() == 2
                && list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount()));
        // The banner is stored as the one ad at position 3.
        assertEquals(1, AdDao.getAdsByPosition(app, 3).size());

        // Server order is not fixed: notes is 0 if app 101 comes first, else 1, and 1 - notes is
        // the other app, Torch.
        int notes = screen.popApps.get(0).getAppId() == 101 ? 0 : 1;
        // List positions are offset by the header views.
        list.performItemClick(null, notes + list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("appId", 0));

        DetailPopAppScreenActivity notesScreen = Robolectric.buildActivity(DetailPopAppScreenActivity.class, detail)
                .setup().get();
        assertEquals("Notes", ((TextView) notesScreen.findViewById(R.id.popapp_name)).getText().toString());
        notesScreen.buttonView.performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // While the app is not installed, the button opens its download URL.
        assertEquals("http://apps.example/notes.apk", download.getDataString());

        // once the app is installed the same button launches it
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DetailPopAppScreenActivity again = Robolectric.buildActivity(DetailPopAppScreenActivity.class, detail)
                .setup().get();
        // The fresh detail screen checks the install in the background; the button launches once
        // the check has enabled appInfo.
        assertTrue(StandInServerRule.waitFor(() -> again.appInfo.isEnabled()));
        shadowOf(Looper.getMainLooper()).idle();
        again.buttonView.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(main, launch.getComponent());

        // an app without screenshots (Torch) shows its detail text
        list.performItemClick(null, 1 - notes + list.getHeaderViewsCount(), 0);
        DetailPopAppScreenActivity torch = Robolectric.buildActivity(DetailPopAppScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Torch", ((TextView) torch.findViewById(R.id.popapp_name)).getText().toString());
        // Without screenshots, the detail list's first item is the text.
        assertEquals("One tap light.", ((AdapterView<?>) torch.findViewById(R.id.popapp_list)).getAdapter().getItem(0));
    }
}
