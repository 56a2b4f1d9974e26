package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.DiyElement;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.object.json.ScapeElementBean;
import com.brilezo.lock.standin.StandInServerRule;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.ListOption;
import com.telmerex.flocker.settings.widget.PictureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Job 12: a picture picked for scene 1 in the store is cropped, saved with its thumbnail and becomes the DIY scene. */
@RunWith(RobolectricTestRunner.class)
public class DiyPictureJobTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void aPicturePickedForScene1InTheStoreBecomesTheDiyScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a picture as large as the screen, so that it fills the crop frame
        File png = new File(app.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(AppConfig.screenWidth,
                AppConfig.screenHeight + AppConfig.statusBarHeight, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the store, from the hub: "my picture" (scene 1) in the list of all scenes opens the picture screen
        ScenesGridActivity store = SceneListsJobTest.openStoreFromTheHub();
        store.findViewById(R.id.action_online_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnlineScenesFragment online = (OnlineScenesFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.theme_fragments_container);
        SceneGridFragment all = (SceneGridFragment) online.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        SceneStoreJobTest.await("scene 1 listed", () -> SceneListsJobTest.shown(all).contains(1));
        int at = SceneListsJobTest.shown(all).indexOf(1);
        ListView rows = all.getView().findViewById(R.id.scenes_grid);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row holds 3 scenes, so index at is in row at / 3, column at % 3; at = 4 gives row
        // 1, column 1. getChildAt counts only visible rows, hence the header and first-visible
        // offsets.
        View row = rows.getChildAt(rows.getHeaderViewsCount() + at / 3 - rows.getFirstVisiblePosition());
        ((ViewGroup) row).getChildAt(at % 3).performClick();
        Intent toPicture = SceneListsJobTest.next(PictureScreenActivity.class);

        ActivityController<PictureScreenActivity> pictureController =
                Robolectric.buildActivity(PictureScreenActivity.class, toPicture).setup();
        PictureScreenActivity picture = pictureController.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(picture);
        // On opening, the picture screen asks for a picture through a chooser. The result is faked
        // with the PNG's file URI.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        PictureView view = picture.findViewById(R.id.picture_view);
        assertTrue(view.hasBitmap());
        // the screen draws the crop frame over the picture; then the user saves
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // the DIY scene's background element on the lock screen, as the scene's script binds it
        DiyElement lockBackground = new DiyElement(1);
        ScapeElementBean script = new ScapeElementBean();
        script.setObjType(9501);
        lockBackground.bindBean(script);
        picture.findViewById(R.id.picture_save_button).performClick();
        // The save completes off the main thread. The loop polls real time for up to 10 s, and the
        // assert below reports a timeout.
        for (long end = System.currentTimeMillis() + 10000; !picture.isFinishing()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue("saved and closed", picture.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        SaveScapeElementBean current = ScapeDiyController.getCurPath(app, 1);
        assertNotNull("the DIY scene has a current picture", current);
        File dir = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/diy");
        File image = new File(current.getFileName());
        File thumb = new File(current.getIconFileName());
        assertEquals(dir, image.getParentFile());
        assertEquals(dir, thumb.getParentFile());
        // The thumbnail sits beside the image with an "s_" prefix; x.jpg gives s_x.jpg.
        assertEquals("s_" + image.getName(), thumb.getName());
        // The crop keeps the screen width.
        assertEquals(AppConfig.screenWidth, BitmapFactory.decodeFile(image.getPath()).getWidth());
        assertNotNull(BitmapFactory.decodeFile(thumb.getPath()));
        // the lock screen's DIY background took the new picture
        assertEquals(image.getPath(), lockBackground.getCurrentFileName());
        assertTrue(lockBackground.getSaveBean().isDiy());
        assertEquals(image.getPath(), lockBackground.getSaveBean().getFileName());

        // the picture screen leaves for scene 1's detail, whose "choose picture" opens the DIY screen
        pictureController.destroy();
        DetailSceneScreenActivity detail = SceneStoreJobTest.openDetail(SceneListsJobTest.next(DetailSceneScreenActivity.class));
        // The choose-picture action appears only once the scene is downloaded, so the test waits
        // for its text.
        detail.findViewById(R.id.detailscreen_textview01).performClick(); // download it first
        TextView choose = detail.findViewById(R.id.detailscreen_textview02);
        SceneStoreJobTest.await("scene 1 downloaded", () -> choose.getVisibility() == View.VISIBLE
                && detail.getString(R.string.scene_action_choosepic).equals(choose.getText().toString()));
        choose.performClick();
        DiySceneScreenActivity diy = Robolectric.buildActivity(DiySceneScreenActivity.class,
                SceneListsJobTest.next(DiySceneScreenActivity.class)).setup().get();
        GridView grid = diy.findViewById(R.id.localscene_gridview);
        List<String[]> scapes = ScapeDiyController.getScapeDiyAllBean(app);
        // Exactly one DIY picture is expected, the one just saved.
        assertEquals(1, scapes.size());
        ListOption first = (ListOption) grid.getAdapter().getItem(0);
        assertEquals(image.getPath(), first.path);
        // The newest picture is listed first and marked as selected.
        assertTrue(first.selected);
    }
}
