/*
 * Provides an edit-and-send screen for one share target, chosen by the "ShareWay" index in the
 * intent. It shows an optional image preview, an editable text with a character counter, and a
 * title naming the target. Only indices 0, 1 and 5 get a ShareProvider. When the share button is
 * pressed, the text, title, link, image path, type and scene id are handed to that provider, which
 * then sends. The activity is also the provider's share and auth callback and shows the results as
 * toasts. Activity results go to the static client of the Tencent Weibo or QZone provider,
 * depending on the index.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.statistics.LockTracker;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.wxshare.ShareAuthListener;
import com.telmerex.flocker.settings.wxshare.ShareCallback;
import com.telmerex.flocker.settings.wxshare.ShareProvider;
import com.telmerex.flocker.settings.wxshare.ShareWayQZone;
import com.telmerex.flocker.settings.wxshare.ShareWayTencentWeibo;
import com.telmerex.flocker.settings.wxshare.ShareWayWeibo;

public class ShareSettingActivity extends BaseSettingActivity implements TextWatcher, View.OnClickListener,
        ShareCallback, ShareAuthListener {
    private int shareWayIndex;
    /**
     * Indexed by share-way index, so only 0 to 5 are valid; any other index throws
     * ArrayIndexOutOfBoundsException where this array is read, in onCreate's title or in
     * onAuthSuccess.
     */
    private int[] shareNameIds = new int[] {
            R.string.share_sina_weibo, R.string.share_tencent_weibo, R.string.share_weixin,
            R.string.share_weixin_friend, R.string.share_QQ, R.string.share_QQspace
    };

    /** The share title. */
    private String shareTitle;
    /** The share content. */
    private String shareContent;
    /** The share url. */
    private String linkUrl;
    /** The share image path. */
    private String imagePath;
    /** The share way. */
    private ShareProvider shareWay;
    /** The share number. */
    private TextView shareNumber;
    /** The share text. */
    private EditText shareText;
    /** The share image. */
    private ImageView shareImage;
    /** The share type. */
    private int shareType;
    /** The cancel image. */
    private ImageView cancelImage;
    /** The scene id. */
    private int sceneId;

    @Override
    protected final void setupExtras() {
        super.setupExtras();
        setContentView(R.layout.brilezo_share_screen_layout);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the current length followed by a space; for example five typed
        // characters show "5 ".
        shareNumber.setText(s.length() + " ");
    }

    @Override
    public final void onShareSuccess() {
        DialogUtils.showToast(ShareSettingActivity.this, R.string.share_success);
    }

    @Override
    public final void onAuthSuccess(int type) {
        // Type 0 is reported as one switch and every other type as the QQ switch. The toast names
        // the target from shareNameIds, so type 1 shows the tencent weibo name followed by
        // "授权成功！".
        if (type == 0) {
            LockTracker.getInstance().reportSinglePhoneSwitch(true);
        } else {
            LockTracker.getInstance().reportSwitchQq(true);
        }
        DialogUtils.showToast(ShareSettingActivity.this, getString(shareNameIds[type]) + "授权成功！");
    }

    @Override
    public final void onAuthFailed(String error) {
        DialogUtils.showToast(ShareSettingActivity.this, "授权失败！" + error);
    }

    @Override
    public final void onAuthCancel() {
        DialogUtils.showToast(ShareSettingActivity.this, "授权取消！");
    }

    @Override
    public final void onShareFailed(String error) {
        DialogUtils.showToast(ShareSettingActivity.this, getString(R.string.share_fail) + error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only indices 1 and 5 forward results; the Weibo provider (index 0) receives none here.
        if (shareWayIndex == 1) {
            ShareWayTencentWeibo.client.onActivityResult(requestCode, resultCode, data);
        } else if (shareWayIndex == 5) {
            ShareWayQZone.client.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.item_share:
                    String text = shareText.getText().toString();
                    // Sending without typing falls back to shareContent, the same text shown as
                    // the hint, so the user shares what the hint displayed.
                    if (TextUtils.isEmpty(text)) {
                        text = shareContent;
                    }
                    // For indices 2, 3 and 4 no provider exists, so the button does nothing.
                    if (shareWay != null) {
                        if (shareWay.isReady()) {
                            // If the user removed the preview, or it never became visible, the
                            // path is dropped so no image is sent.
                            if (shareImage.getVisibility() != View.VISIBLE) {
                                imagePath = null;
                            }
                            shareWay.attach(this);
                            shareWay.setText(text);
                            shareWay.setTitle(shareTitle);
                            shareWay.setLinkUrl(linkUrl);
                            shareWay.setImagePath(imagePath);
                            shareWay.setShareType(shareType);
                            shareWay.setSceneId(sceneId);
                            // The screen finishes right after send(), so the outcome is reported
                            // only through the callback toasts.
                            shareWay.send();
                            finish();
                        } else {
                            // The activity stays open here, so the user can press share again once
                            // the provider is ready.
                            shareWay.notReady();
                        }
                    }
                    break;
                case R.id.share_number:
                    // Tapping the counter clears the text, which also resets the counter through
                    // the TextWatcher callbacks.
                    shareNumber.setVisibility(View.GONE);
                    shareText.setText(null);
                    break;
                case R.id.share_cancel_image:
                    // Hiding the preview is what makes the share button drop imagePath.
                    cancelImage.setVisibility(View.GONE);
                    shareImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareText = (EditText) findViewById(R.id.share_text);
        shareText.addTextChangedListener(this);
        shareNumber = (TextView) findViewById(R.id.share_number);
        shareNumber.setOnClickListener(this);
        cancelImage = (ImageView) findViewById(R.id.share_cancel_image);
        shareImage = (ImageView) findViewById(R.id.share_image);
        cancelImage.setOnClickListener(this);
        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // With no extras the index stays 0, so the screen targets the first entry, sina weibo.
            shareWayIndex = intent.getExtras().getInt("ShareWay");
            shareTitle = intent.getExtras().getString("ShareTitle");
            shareContent = intent.getExtras().getString("ShareContent");
            imagePath = intent.getExtras().getString("ShareImagePath");
            linkUrl = intent.getExtras().getString("ShareLinkUrl");
            shareType = intent.getExtras().getInt("ShareType");
            sceneId = intent.getExtras().getInt("ShareSceneId");
        }
        
        TextView titleView = (TextView) findViewById(R.id.share_title);
        titleView.setText(getString(R.string.shareto) + getString(shareNameIds[shareWayIndex]));
        if (!TextUtils.isEmpty(imagePath)) {
            // QQ空间的文字分享不显示图片
            if (!(shareWayIndex == 5 && shareType == 1)) {
                shareBitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile returns null for a missing or undecodable file; the preview is then
                // left as the layout defines it.
                if (null != shareBitmap && !shareBitmap.isRecycled()) {
                    shareImage.setImageBitmap(shareBitmap);
                    shareImage.setVisibility(View.VISIBLE);
                    cancelImage.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!TextUtils.isEmpty(shareContent)) {
            shareText.setHint(shareContent);
        }

        switch (shareWayIndex) {
            case 0:
                shareWay = new ShareWayWeibo(this, this);
                break;
            case 1:
                shareWay = new ShareWayTencentWeibo(this, this);
                break;
            case 5:
                shareWay = new ShareWayQZone(this, this);
                break;
            default:
                break;
        }
        findViewById(R.id.item_share).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The decoded bitmap is recycled once the activity is gone, to free its pixel memory; the
        // bitmap is null when no image was decoded.
        if (null != shareBitmap) {
            shareBitmap.recycle();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The counter is visible only while the field holds text.
            if (TextUtils.isEmpty(shareText.getText().toString())) {
                shareNumber.setVisibility(View.GONE);
            } else {
                shareNumber.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The share bitmap.
     */
    private Bitmap shareBitmap;
}
