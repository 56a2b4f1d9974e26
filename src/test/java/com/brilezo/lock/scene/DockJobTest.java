package com.brilezo.lock.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telmerex.flocker.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A quick app chosen for the dock opens from the lock screen (no code set). */
@RunWith(RobolectricTestRunner.class)
public class DockJobTest {
    @Test
    public void quickAppOpensFromDock() {
        Application app = RuntimeEnvironment.getApplication();
        new LockViewController().openFastApp(app.getPackageName(), SettingsActivity.class.getName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
