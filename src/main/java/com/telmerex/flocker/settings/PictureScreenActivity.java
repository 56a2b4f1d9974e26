/*
 * Lets the user pick an image, decodes it down toward screen size and shows it in a PictureView
 * for rotating and cropping, then saves the crop on a worker thread behind a progress dialog.
 * Picking, cancelling and the back key form a loop: a failed decode, or back over a loaded
 * picture, reopens the picker, while cancelling the picker or pressing back with no picture closes
 * the screen. onImageSaved sets sceneChanged, and onDestroy then opens DetailSceneScreenActivity
 * for scene 1 if the screen was started with the detail extra.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogUtils;
import com.telmerex.flocker.settings.widget.LoadingDialog;
import com.telmerex.flocker.settings.widget.PictureView;

public class PictureScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only through onImageSaved and read in onDestroy.
     */
    boolean sceneChanged;
    private PictureView pictureView;
    private Button chooseButton;
    private LinearLayout buttonLayout;
    /**
     * Comes from the boolean "detail" extra; it stays false when the intent has no extras.
     */
    private boolean openedFromDetail;
    private LoadingDialog progressDialog;
    private Bitmap pictureBitmap;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back discards the loaded picture and reopens the picker; only a back with
            // nothing loaded closes the screen.
            if (pictureView.hasBitmap()) {
                pictureView.setBitmap(null);
                buttonLayout.setVisibility(View.GONE);
                chooseButton.setVisibility(View.VISIBLE);
                launchImagePicker();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1; onActivityResult does not check it, so any OK result is treated as a
        // picked image.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.diychoose)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker closes the screen, including the first pick started from onCreate.
        if (resultCode == RESULT_OK) {
            Uri fileName = data.getData();
            if (fileName != null) {
                // Decoded at a sample size bounded by the screen dimensions to limit memory.
                pictureBitmap = AppUtils.decodeSampledBitmap(this, fileName, AppConfig.screenWidth, AppConfig.screenHeight);
            }
            // A failed decode shows a toast and restarts the picker rather than leaving an empty
            // view.
            if (null == pictureBitmap || pictureBitmap.isRecycled()) {
                DialogUtils.showToast(this, R.string.diy_pic_get_fail);
                pictureView.setBitmap(null);
                buttonLayout.setVisibility(View.GONE);
                chooseButton.setVisibility(View.VISIBLE);
                launchImagePicker();
            } else {
                pictureView.setBitmap(pictureBitmap);
                pictureView.setVisibility(View.VISIBLE);
                // postInvalidate makes the view redraw with the new bitmap.
                pictureView.postInvalidate();
                buttonLayout.setVisibility(View.VISIBLE);
                chooseButton.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_save_button) {
            // Set once a save has started, so further taps do nothing while it is non-null.
            if (progressDialog == null) {
                // The cropped bitmap replaces the shown one and is the one handed to the save
                // task.
                Bitmap bitmap = pictureView.crop();
                if (null != bitmap) {
                    pictureView.setBitmap(bitmap);
    
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
    
                    if (com.brilezo.lock.util.AppUtils.isSdCardMounted()) {
                        progressDialog = DialogUtils.showTextDialog(this, getString(R.string.process_saveing),
                                getString(R.string.process_wait), false);
                        // SaveBitmapTask runs off the UI thread with the cropped bitmap.
                        new Thread(new SaveBitmapTask(this, bitmap)).start();
                    } else {
                        // Without mounted external storage nothing is saved.
                        DialogUtils.showToast(this, R.string.download_not_sd);
                    }
                }
            }
        } else if (v.getId() == R.id.picture_choose_button) {
            launchImagePicker();
        } else if (v.getId() == R.id.picture_rotate_button) {
            pictureView.rotate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brilezo_picture_screen_layout);
        pictureView = (PictureView) findViewById(R.id.picture_view);
        pictureView.setVisibility(View.VISIBLE);
        pictureView.setBitmap(null);

        Intent intent = getIntent();
        if (null != intent.getExtras()) {
            openedFromDetail = intent.getBooleanExtra("detail", false);
        }

        this.sceneChanged = false;
        buttonLayout = (LinearLayout) findViewById(R.id.picture_button_layout);
        buttonLayout.setVisibility(View.GONE);
        chooseButton = (Button) findViewById(R.id.picture_choose_button);
        chooseButton.setOnClickListener(this);
        findViewById(R.id.picture_save_button).setOnClickListener(this);
        findViewById(R.id.picture_rotate_button).setOnClickListener(this);

        AppConfig.setFullScreen(this, true);
        // pictureBitmap is still null on creation, so the picker opens straight away.
        if (null == pictureBitmap) {
            launchImagePicker();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released and the dialog dismissed before the bitmap is recycled, so the
        // dialog window does not outlive the activity.
        if (pictureView != null) {
            pictureView.release();
            pictureView = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (pictureBitmap != null) {
            pictureBitmap.recycle();
            pictureBitmap = null;
        }

        // Reopens the detail scene only if the screen was opened from there and a save finished.
        if (openedFromDetail && sceneChanged) {
            Intent intent = new Intent(this, DetailSceneScreenActivity.class);
            intent.putExtra("sceneId", 1);
            startActivity(intent);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events go to the picture view while it is visible.
        if (pictureView != null && pictureView.getVisibility() == View.VISIBLE) {
            return pictureView.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /** The picture was saved as the DIY scene. */
    static void onImageSaved(PictureScreenActivity activity) {
        activity.sceneChanged = true;
    }
}
