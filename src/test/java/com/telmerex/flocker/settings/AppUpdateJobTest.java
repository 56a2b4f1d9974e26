package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Job 15, app update: the check finds version 210 on the stand-in, the apk is downloaded with progress and offered for install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void aNewerVersionIsFoundDownloadedWithProgressAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the update check as the settings' "check for update" starts it
        VersionDownloadActivity check = Robolectric.buildActivity(VersionDownloadActivity.class,
                new Intent(app, VersionDownloadActivity.class).putExtra("action", 1)).setup().get();
        // Version 210 is offered as "2.1.0" in the dialog's message.
        SceneStoreJobTest.await("update offered", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("2.1.0"));
        // Accepting starts VersionDownService and finishes the check activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VersionDownService.class.getName(), start.getComponent().getClassName());
        assertTrue(check.isFinishing());

        // Only created here: the command starts after downloadTasks is replaced, so every task the
        // service files passes through put.
        ServiceController<VersionDownService> controller = Robolectric.buildService(VersionDownService.class, start).create();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE));
        // the download's task, as the service files it with its notification (a small file may finish between two looks)
        List<VersionDownTask> shown = new ArrayList<VersionDownTask>();
        // Whether a task's notification is posted is checked as it is filed, since a later check
        // could miss a download already over.
        VersionDownService.downloadTasks = new HashMap<String, VersionDownTask>() {
            @Override
            public VersionDownTask put(String id, VersionDownTask task) {
                // Only tasks whose notification already exists when filed are counted.
                if (nm.getNotification(task.notificationId) != null) shown.add(task);
                return super.put(id, task);
            }
        };
        VersionDownService service = controller.startCommand(0, 1).get();
        SceneStoreJobTest.await("apk downloaded", () -> shadowOf(service).isStoppedBySelf());
        // Exactly one download task, filed with its notification shown.
        assertEquals(1, shown.size());
        assertTrue("progress shown in the notification", shown.get(0).progress > 0);
        File apk = new File(AppConfig.storageRoot, "DockLock_Full/Down/update-210.apk");
        // The saved apk must match the server's file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server-data/versions/update-210.apk")),
                Files.readAllBytes(apk.toPath())));

        // the "download over" notification opens the install
        Notification done = nm.getNotification(99);
        // The finished download's notification is looked up by id 99.
        assertNotNull(done);
        // The notification's pending intent is fed back into VersionDownloadActivity, as tapping
        // it would.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        Robolectric.buildActivity(VersionDownloadActivity.class, install).setup();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The install is an ACTION_VIEW of the downloaded file itself.
        assertEquals(apk.getAbsolutePath(), view.getData().getPath());
    }
}
