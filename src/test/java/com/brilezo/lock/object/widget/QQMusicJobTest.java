package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.brilezo.lock.scene.SceneMode;
import com.gl.view.TouchEvent;
import com.tencent.qqmusic.third.IQQMusicServiceForThird;
import com.tencent.qqmusic.third.LocalMusicService;
import com.tencent.qqmusic.third.SongInfoForThird;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 8: the QQ Music panel binds the player (its stand-in), shows the song and plays/pauses it from the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class QQMusicJobTest {

    private static void tap(QQMusicWidget widget, float x, float y) {
        TouchEvent down = new TouchEvent(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), 10, 1, 1);
        widget.onTouchEvent(down);
        widget.onTouchEvent(new TouchEvent(down, MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0), 10, 1, 1));
        widget.onInit();
    }

    /** The panel keeps its state and button rectangle to itself. */
    private static Object field(QQMusicWidget widget, String name) throws ReflectiveOperationException {
        Field field = QQMusicWidget.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(widget);
    }

    @Test
    public void panelBindsPlayerAndTapsPlayAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalMusicService player = new LocalMusicService();
        player.setPlayList(new SongInfoForThird[] {
                new SongInfoForThird("First Song", "Singer", 200000L, null, null),
                new SongInfoForThird("Second Song", "Singer", 180000L, null, null) });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IQQMusicServiceForThird.class.getName()).setPackage("com.tencent.qqmusic"),
                new ComponentName("com.tencent.qqmusic", "QQPlayerService"), player);

        PackageInfo qqMusic = new PackageInfo();
        qqMusic.packageName = "com.tencent.qqmusic";
        qqMusic.versionCode = 500;
        shadowOf(app.getPackageManager()).installPackage(qqMusic);

        // the music icon on the lock screen asks its scene for the QQ Music panel
        SceneMode scene = new SceneMode();
        MusicWidget icon = new MusicWidget(111);
        icon.setActionListener(scene);
        icon.setCanTouch(true);
        icon.setLeft(100);
        icon.setTop(100);
        icon.setWidth(80);
        icon.setHeight(80);
        TouchEvent down = new TouchEvent(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 140, 140, 0), 10, 1, 1);
        icon.onTouchEvent(down);
        icon.onTouchEvent(new TouchEvent(down, MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 140, 140, 0), 10, 1, 1));
        QQMusicWidget widget = (QQMusicWidget) scene.findElementByType(100);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 40 && (Integer) field(widget, "state") != 2; i++) {
            widget.onInit();
        }
        assertEquals(2, field(widget, "state"));
        assertSame(player, widget.musicService);

        assertEquals("First Song", field(widget, "songName"));
        Rect play = (Rect) field(widget, "playRect");
        tap(widget, play.centerX(), play.centerY());
        assertEquals(IQQMusicServiceForThird.STATE_PLAYING, player.getPlayState());
        tap(widget, play.centerX(), play.centerY());
        assertEquals(IQQMusicServiceForThird.STATE_PAUSED, player.getPlayState());
        tap(widget, play.centerX(), play.centerY());
        assertEquals(IQQMusicServiceForThird.STATE_PLAYING, player.getPlayState());
    }

    @Test
    public void withoutQqMusicThePanelOffersTheDownload() throws Exception {
        SceneMode scene = new SceneMode();
        scene.onMessage(100, null);
        QQMusicWidget widget = (QQMusicWidget) scene.findElementByType(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, field(widget, "state"));
        assertEquals(null, widget.musicService);
    }
}
