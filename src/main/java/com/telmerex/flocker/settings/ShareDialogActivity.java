/*
 * Shows a list dialog of share targets and holds the share data for it, all read from the
 * launching intent's extras. The image path is moved under the external storage root if it is not
 * already there, and the share link is built from the scene id. The target list depends on the
 * app's package name. Clicks go to a ShareDialogClickListener that is given this activity, and
 * cancelling the dialog finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

/**
 * 功能: 对话框Activity，用分享对话框弹出
 * @see BaseSettingActivity
 */
public class ShareDialogActivity extends BaseSettingActivity implements DialogInterface.OnCancelListener {
    /** The share image path. */
    String shareImagePath;
    /** The share url. */
    String shareUrl;
    /** The share type. */
    int shareType;
    /** The scene id. */
    int sceneId;
    /** The share title. */
    String shareTitle;
    /** The share content. */
    String shareContent;

    /** The share names. */
    private String[] shareNames;
    /** The item ids. */
    int[] itemIds;

    @Override
    public void onCancel(DialogInterface dialog) {
        // The activity has no screen of its own besides the dialog, so cancelling the dialog ends
        // the activity too.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // With no extras, every share field keeps its default (null or 0), and shareUrl stays
        // null.
        if (intent.getExtras() != null){
            shareTitle = intent.getExtras().getString("ShareTitle");
            shareContent = intent.getExtras().getString("ShareContent");
            shareImagePath = intent.getExtras().getString("ShareImagePath");
            sceneId = intent.getExtras().getInt("ShareSceneId");
            shareType = intent.getExtras().getInt("ShareType");
            
            // A path not already under the storage root is treated as relative and joined to it
            // directly, with no separator added; for example "/pics/a.jpg" becomes the root string
            // followed by "/pics/a.jpg".
            if (!TextUtils.isEmpty(shareImagePath)
                    && !shareImagePath.startsWith(Environment.getExternalStorageDirectory().toString())) {
                // Path compat
                shareImagePath = Environment.getExternalStorageDirectory().toString() + shareImagePath;
            }
            
            if (sceneId > 1) {
                shareUrl = "http://fl.example/?&theme=" + sceneId + "&";
            } else {
                shareUrl = "http://fl.example/";
            }
        }

        // Only this package name gets the two weixin entries, giving seven items instead of five.
        if (getPackageName().equals("com.brilezo.lock")) {
            shareNames = new String[]{
                    getString(R.string.share_sina_weibo), getString(R.string.share_tencent_weibo),
                    getString(R.string.share_weixin), getString(R.string.share_weixin_friend),
                    getString(R.string.share_QQ), getString(R.string.share_QQspace), getString(R.string.share_more)
            };
            itemIds = new int[]{0, 1, 2, 3, 4, 5, 6};
        } else {
            shareNames = new String[]{
                    getString(R.string.share_sina_weibo), getString(R.string.share_tencent_weibo),
                    getString(R.string.share_QQ), getString(R.string.share_QQspace), getString(R.string.share_more)
            };
            // Ids 2 and 3 are skipped so each remaining name keeps the same id it has in the
            // seven-item list.
            itemIds = new int[]{0, 1, 4, 5, 6};
        }
        ShareDialogClickListener listener = new ShareDialogClickListener(this);
        // The cancel listener is set on the dialog returned here, so onCancel above runs when the
        // user dismisses it.
        DialogUtils.showListDialog(this, getString(R.string.share_dialog_title),
                shareNames, null, -1, listener).setOnCancelListener(this);
    }
}
