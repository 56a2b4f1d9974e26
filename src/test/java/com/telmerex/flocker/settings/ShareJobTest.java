package com.telmerex.flocker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.brilezo.lock.thehungergames2.R;
import com.sina.weibo.SinaWeibo;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Job 16: a scene's picture is handed from the share dialog to the chosen target (chooser, QQ, Weibo, WeChat). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private Application app;
    private File picture;

    @Before
    public void writePicture() throws Exception {
        Fresh.prefs(); // not signed in to Weibo yet
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This is the file that "/DockLock_Full/share.png" names below, relative to external
        // storage.
        picture = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/share.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect on the 40×60 picture.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These are static records shared by all tests, so each test starts with them empty.
        Tencent.shared.clear();
        SinaWeibo.posts.clear();
        WXAPIFactory.sent.clear();
    }

    /** Opens the share dialog for scene 2002 with its picture and picks the entry at position. */
    private ShareDialogActivity shareAndPick(int position) {
        return shareAndPick(position, "/DockLock_Full/share.png");
    }

    private ShareDialogActivity shareAndPick(int position, String picture) {
        Intent intent = new Intent(app, ShareDialogActivity.class)
                .putExtra("ShareTitle", "Arena").putExtra("ShareContent", "a new scene")
                .putExtra("ShareImagePath", picture).putExtra("ShareSceneId", 2002);
        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        // The entry is chosen by list position: 0 is Sina Weibo, 2 is QQ and 4 is "more".
        list.performItemClick(null, position, position);
        // Picking an entry closes the share activity.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void thePictureGoesToTheSystemChooser() {
        shareAndPick(4); // "more"
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent rides inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("a new scene", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSceneReachesQqAndWeibo() {
        shareAndPick(2); // QQ
        Intent qq = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ShareQQActivity.class, qq).setup();
        Bundle shared = Tencent.shared.get(0);
        assertEquals("qq", shared.getString("target"));
        assertEquals("Arena", shared.getString("title"));
        // The link carries the scene id given as ShareSceneId.
        assertTrue(shared.getString("targetUrl").contains("theme=2002"));

        shareAndPick(0); // Sina Weibo: signs in first, then posts the text and picture
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareSettingActivity.class.getName(), weibo.getComponent().getClassName());
        ShareSettingActivity screen = Robolectric.buildActivity(ShareSettingActivity.class, weibo).setup().get();
        // The first click only signs in, so nothing is posted until the second.
        screen.findViewById(R.id.item_share).performClick();
        assertTrue(SinaWeibo.posts.isEmpty());
        screen.findViewById(R.id.item_share).performClick();
        assertEquals(1, SinaWeibo.posts.size());
        assertTrue(SinaWeibo.posts.get(0)[0].startsWith("a new scene"));
        // Each post is a pair: [0] is the text and [1] is the picture path.
        assertEquals(picture.getPath(), SinaWeibo.posts.get(0)[1]);
    }

    @Test
    public void withoutThePictureOnStorageMoreSharesThePlaceholderAndWeiboTheTextAlone() {
        // With this off, a missing file decodes to no bitmap instead of a made-up one.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing file decodes to no picture
        String absent = "/DockLock_Full/Scene2002/IMAGE/preview.jpg";
        shareAndPick(4, absent); // "more": the default preview picture stands in
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File placeholder = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/preview.jpg");
        assertEquals(Uri.fromFile(placeholder), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The placeholder was written out with content, not just named.
        assertTrue(placeholder.length() > 0);

        shareAndPick(0, absent); // Sina Weibo: signs in, then posts the text without a picture
        ShareSettingActivity screen = Robolectric.buildActivity(ShareSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.item_share).performClick();
        assertTrue(SinaWeibo.posts.isEmpty());
        screen.findViewById(R.id.item_share).performClick();
        assertEquals(1, SinaWeibo.posts.size());
        // The post carries no picture path.
        assertNull(SinaWeibo.posts.get(0)[1]);
    }

    @Test
    public void theSceneReachesWeChat() {
        Intent intent = new Intent(app, ShareDialogActivity.class)
                .putExtra("ShareTitle", "Arena").putExtra("ShareContent", "a new scene")
                .putExtra("ShareImagePath", "/DockLock_Full/share.png").putExtra("ShareSceneId", 2002);
        ShareDialogActivity activity = Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
        // WeChat is offered by the com.brilezo.lock build only: its entries are 2 (friend) and 3 (timeline)
        activity.itemIds = new int[] {0, 1, 2, 3, 4, 5, 6};
        // The listener is called directly with entry 3, which the itemIds above map to the WeChat
        // timeline.
        new ShareDialogClickListener(activity).onClick(ShadowDialog.getLatestDialog(), 3);
        SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
        // Entry 3 sends to the timeline, not to a friend.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Arena", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("theme=2002"));
    }
}
