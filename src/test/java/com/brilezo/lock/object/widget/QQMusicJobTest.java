package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.thehungergames2.R;
import com.gl.view.RecordingGL10;
import com.tencent.qqmusic.third.IQQMusicServiceForThird;
import com.tencent.qqmusic.third.LocalMusicService;
import com.tencent.qqmusic.third.SongInfoForThird;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.LockScreenJobTest;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.PersonalitySettingActivity;
import com.telmerex.flocker.settings.SettingsJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 8: the player chosen in the personality settings shows its widget from scene 111's music icon on the lock
 * screen; QQ Music's panel (its stand-in player) plays, pauses and skips from its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class QQMusicJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingGL10 gl = new RecordingGL10();
    private LockscreenActivity lock;

    @Before
    public void setUp() {
        // PrefsUtil hands out one static instance; clearing it makes the next getInstance build a
        // new one for this test.
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null); // each test its own prefs (settings' Fresh)
    }

    @After
    public void tearDown() {
        // Every test calls tapMusicIcon, which sets lock; this tear-down needs it set.
        ReflectionHelpers.callInstanceMethod(lock, "releaseResources"); // as LockScreenJobTest's tear-down
        // Clears the static sender so the next test's lock screen sets its own.
        AppConfig.intentSender = null;
    }

    /** Picks the row of the music player list that the settings' music player entry opens. */
    private static void choosePlayer(int row) {
        PersonalitySettingActivity settings = Robolectric.buildActivity(PersonalitySettingActivity.class).setup().get();
        SettingsJobTest.click(settings, "prefs_music_player");
        // The dialog the entry opens lists the players; row 0 is QQ Music and row 1 the next
        // player.
        ListView players = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(players).performItemClick(row);
    }

    /** Screen off: the lock screen draws scene 111; its music icon is tapped inside the rectangle it is drawn in. */
    private SceneMode tapMusicIcon() throws InterruptedException {
        lock = LockScreenJobTest.showLockScreen(LockScreenJobTest.bootAndScreenOff(app), gl);
        SceneMode scene = ReflectionHelpers.getField(AppConfig.intentSender, "lockScreen");
        MusicWidget icon = (MusicWidget) scene.findElementByType(9500);
        // The element's top leaves out AppConfig.topOffset, so it is added to reach the screen y
        // of the icon's centre.
        LockScreenJobTest.tap(lock, gl, icon.getLeft() + icon.getWidth() / 2, icon.getTop() + AppConfig.topOffset + icon.getHeight() / 2);
        return scene;
    }

    /** The QQ Music panel keeps its button rectangles to itself. */
    private void tapButton(QQMusicWidget panel, String rect) {
        // The field names are the panel's own private Rect fields; their centres are tapped as
        // they are, with no offset added.
        Rect button = ReflectionHelpers.getField(panel, rect);
        LockScreenJobTest.tap(lock, gl, button.centerX(), button.centerY());
    }

    @Test
    public void qqMusicChosenInSettingsPlaysPausesAndSkipsFromTheLockScreen() throws Exception {
        LocalMusicService player = new LocalMusicService();
        player.setPlayList(new SongInfoForThird[] {
                new SongInfoForThird("First Song", "Singer", 200000L, null, null),
                new SongInfoForThird("Second Song", "Singer", 180000L, null, null) });
        // Binding an intent with this action and package returns this player object, so the panel
        // ends up holding the same object (assertSame below).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IQQMusicServiceForThird.class.getName()).setPackage("com.tencent.qqmusic"),
                new ComponentName("com.tencent.qqmusic", "QQPlayerService"), player);
        PackageInfo qqMusic = new PackageInfo();
        qqMusic.packageName = "com.tencent.qqmusic";
        qqMusic.versionCode = 500;
        shadowOf(app.getPackageManager()).installPackage(qqMusic);
        choosePlayer(0);

        QQMusicWidget panel = (QQMusicWidget) tapMusicIcon().findElementByType(100);
        // Binding and loading finish asynchronously, so frames are drawn until the panel is in
        // state 2 with its service set.
        assertTrue(LockScreenJobTest.waitFor(() -> {
            LockScreenJobTest.frames(lock, gl, 1);
            return (Integer) ReflectionHelpers.getField(panel, "state") == 2 && panel.musicService != null;
        }));
        assertSame(player, panel.musicService);
        assertEquals("First Song", ReflectionHelpers.getField(panel, "songName"));

        // playRect toggles: the first tap plays and the second pauses.
        tapButton(panel, "playRect");
        assertEquals(IQQMusicServiceForThird.STATE_PLAYING, player.getPlayState());
        tapButton(panel, "playRect");
        assertEquals(IQQMusicServiceForThird.STATE_PAUSED, player.getPlayState());
        tapButton(panel, "nextRect");
        // The skip takes effect over later frames; position 1 is "Second Song", and the player
        // keeps playing after it.
        assertTrue(LockScreenJobTest.waitFor(() -> {
            LockScreenJobTest.frames(lock, gl, 1);
            return player.getPlayPos() == 1;
        }));
        assertEquals(IQQMusicServiceForThird.STATE_PLAYING, player.getPlayState());
    }

    @Test
    public void anotherPlayerChosenInSettingsShowsItsWidgetFromTheMusicIcon() throws Exception {
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName("com.android.music", "com.android.music.MediaAppWidgetProvider");
        widget.label = "Music";
        widget.minWidth = 294;
        widget.minHeight = 72;
        // An installed provider and bind permission let the host bind the widget without asking
        // the user.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(widget);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        choosePlayer(1); // after QQ Music, recommended first

        SceneMode scene = tapMusicIcon();
        View shown = lock.findViewById(R.id.appwidget);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(widget.provider, ((AppWidgetHostView) ((ViewGroup) shown).getChildAt(0))
                .getAppWidgetInfo().provider);
        // With another player chosen, the QQ Music panel must not be created.
        assertNull("no QQ Music panel", scene.findElementByType(100));
    }

    @Test
    public void withNoPlayerChosenAndNoQqMusicTheIconOffersItsDownload() throws Exception {
        // No player is chosen, because setUp cleared the prefs, and no QQ Music package is
        // installed.
        QQMusicWidget panel = (QQMusicWidget) tapMusicIcon().findElementByType(100);
        assertTrue(LockScreenJobTest.waitFor(() -> {
            LockScreenJobTest.frames(lock, gl, 1);
            return (Integer) ReflectionHelpers.getField(panel, "state") == 14; // the download panel, shown
        }));
        assertNull(panel.musicService);
    }
}
