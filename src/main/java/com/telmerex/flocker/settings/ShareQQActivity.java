/*
 * Shares one item to QQ through the Tencent SDK as soon as the activity is created, using the
 * title, content, link and scene id from the intent extras. The SDK instance is kept in a static
 * field, set in onCreate and cleared in onDestroy. Activity results are passed back to the SDK,
 * and the activity finishes on any resume after the first.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

/**
 * @see Activity 类说明：分享到QQ的Activity，使用腾讯SDK
 */
public class ShareQQActivity extends Activity {
    /**
     * Null before onCreate and after onDestroy; onActivityResult catches the exception thrown if
     * it is null at that point.
     */
    public static Tencent tencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The SDK needs this result to report the share outcome to the ShareQQCallback given
            // in onCreate.
            tencent.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建Tencent实例
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
        final Intent intent = getIntent();

        if (intent.getExtras() != null) {
            shareTitle = intent.getExtras().getString("ShareTitle");
            shareContent = intent.getExtras().getString("ShareContent");
            shareImagePath = intent.getExtras().getString("ShareImagePath");
            shareUrl = intent.getExtras().getString("ShareLinkUrl");
            sceneId = intent.getExtras().getInt("ShareSceneId");
            shareType = intent.getExtras().getInt("ShareType");
        }

        firstResume = true;
        // 调用分享
        final Bundle params = new Bundle();
        params.putString("title", shareTitle);
        params.putString("targetUrl", shareUrl);
        params.putString("summary", shareContent);
        try {
            // The preview image URL is chosen by scene; for example sceneId 3 gives
            // ".../scene3_120x200.jpg".
            params.putString("imageUrl", String.format("http://res.example/locker/share/scene%1$d_120x200.jpg", sceneId));
        } catch (NumberFormatException nfe) {
            params.putString("imageUrl", String.format("http://res.example/locker/share/scene%1$d_120x200.jpg", 1));
        }
        tencent.shareToQQ(this, params, new ShareQQCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tencent = null;
    }

    @Override
    protected void onResume() {
        // The first resume follows onCreate while the share is launching. A later resume means the
        // user has come back from the share, so the activity closes instead of showing an empty
        // screen.
        if (firstResume) {
            firstResume = false;
        } else {
            finish();
        }
        super.onResume();
    }

    private String shareTitle;
    private String shareContent;
    private String shareImagePath;
    private String shareUrl;
    private int sceneId;
    private int shareType;
    private boolean firstResume = true;
}
