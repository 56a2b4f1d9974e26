package com.telmerex.flocker.settings;

import static com.telmerex.flocker.settings.SceneStoreJobTest.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.brilezo.lock.cache.ResourceCache;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.service.UpdateScenceService;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;
import com.telmerex.flocker.common.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** Job 11, the scene store: a downloaded scene is updated when the server holds newer files, then updated again by the scene service over Wi-Fi (job 20), then deleted (own JVM: the download leaves scene state behind). */
@RunWith(RobolectricTestRunner.class)
public class SceneUpdateJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void aDownloadedSceneIsUpdatedFromItsDetailScreenThenByTheSceneServiceOverWifiThenDeleted() throws Exception {
        // download2001 leaves scene 2001 installed with resVersion=3 and SCRIPT.version=1 on the
        // server; the replaces below only change anything while the served file holds exactly
        // these texts.
        SceneStoreJobTest.download2001();
        File props = new File(server.data, "scenes/2001/scene.properties");
        String p = new String(Files.readAllBytes(props.toPath()), "UTF-8");
        // The server now holds a newer resVersion and script version than the installed scene, so
        // an update can be offered.
        Files.write(props.toPath(), p.replace("resVersion=3", "resVersion=4").replace("SCRIPT.version=1", "SCRIPT.version=2")
                .getBytes("UTF-8"));
        // six days later the detail screen, opened from a list, asks the server for the scene again
        SceneFileStore scene = SceneManager.getInstance().getSceneById(2001);
        // 6 × 86,400,000 ms = 518,400,000 ms: the scene looks fetched six days before now.
        scene.setProperty("sceneGetTime", String.valueOf(System.currentTimeMillis() - 6 * 86400000L));
        DetailSceneScreenActivity d = SceneStoreJobTest.openDetail(
                new Intent(RuntimeEnvironment.getApplication(), DetailSceneScreenActivity.class).putExtra("sceneId", 2001));
        // A sceneState of "2" is what marks the update as offered.
        await("update offered", () -> "2".equals(scene.getProperty("sceneState")));
        // The buttons are rebuilt from the new sceneState before the update button is clicked.
        d.updateActions();
        d.onClick(d.findViewById(R.id.detailscreen_textview02));
        // Both must hold: res.ini carries script version 2, and processState is back to "0", so
        // the update has run to the end.
        await("scene updated", () -> "2".equals(ResourceCache.loadIfExists("/DockLock_Full/Scene2001/res.ini")
                .getProperty("scriptVersion")) && "0".equals(scene.getProperty("processState")));

        // the next version is offered again; with Wi-Fi auto-update on, UpdateScenceService fetches it on its own
        Files.write(props.toPath(), p.replace("resVersion=3", "resVersion=5").replace("SCRIPT.version=1", "SCRIPT.version=3")
                .getBytes("UTF-8"));
        // Aged by six days again, as before, so the reopened screen asks the server for the next
        // version too.
        scene.setProperty("sceneGetTime", String.valueOf(System.currentTimeMillis() - 6 * 86400000L));
        d = SceneStoreJobTest.openDetail(
                new Intent(RuntimeEnvironment.getApplication(), DetailSceneScreenActivity.class).putExtra("sceneId", 2001));
        await("second update offered", () -> "2".equals(scene.getProperty("sceneState")));
        // commit() writes at once, so the service started below already reads Wi-Fi auto-update as
        // on.
        PrefsUtil.getInstance(d).edit().putBoolean("prefs_wifiautoupdate_enabled", true).commit();
        shadowOf((ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        Robolectric.buildService(UpdateScenceService.class).create().destroy(); // the first start only records the time
        Robolectric.buildService(UpdateScenceService.class).create();
        await("scene updated over Wi-Fi", () -> "3".equals(ResourceCache.loadIfExists("/DockLock_Full/Scene2001/res.ini")
                .getProperty("scriptVersion")) && "0".equals(scene.getProperty("processState")));

        // The buttons are refreshed before the delete button is clicked, and the confirm dialog's
        // positive button is pressed.
        d.updateActions();
        d.onClick(d.findViewById(R.id.detailscreen_textview05));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // A sceneState of "1" follows the delete.
        await("scene deleted", () -> "1".equals(scene.getProperty("sceneState")));
        // The scene's files on storage are gone, not only its state.
        assertFalse(new File(AppConfig.storageRoot, "DockLock_Full/Scene2001/SCRIPT/root.bin").exists());
    }
}
