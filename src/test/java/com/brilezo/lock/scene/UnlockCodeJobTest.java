package com.brilezo.lock.scene;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.PatternListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** With a number code saved (the keys CodeSettingActivity writes) the unlock asks for it. */
@RunWith(RobolectricTestRunner.class)
public class UnlockCodeJobTest {
    private static boolean killSent(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.brilezo.lock.kill_lockview".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void numberCodeIsAskedWrongRefusedRightUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PrefsUtil.getInstance(app).edit().putBoolean("prefs_numbercode_enabled", true)
                .putString("prefs_code_setting", "2580").commit());
        LockViewController controller = new LockViewController();
        AppConfig.intentSender = controller;

        assertFalse(controller.handleUnlock(new Intent()));
        assertTrue(controller.fastAppView instanceof PasswordScene);
        PatternListener entry = ReflectionHelpers.getField(controller.fastAppView, "listener");

        entry.onPatternComplete("1111");
        assertTrue(controller.fastAppView instanceof PasswordScene);
        assertFalse(killSent(app));

        entry.onPatternComplete("2580");
        assertNull(controller.fastAppView);
        assertTrue(killSent(app));
    }

    @After
    public void tearDown() {
        AppConfig.intentSender = null;
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).edit().putBoolean("prefs_numbercode_enabled", false).commit();
    }
}
