/*
 * Shows a splash screen whose ImageSwitcher fades between images, then moves on to the settings
 * screen. onCreate updates BatteryHelper when a network is available. It then schedules a
 * LogoScreenTimerTask on a daemon Timer to run every 2.5 seconds, after a first delay of 2.5
 * seconds. Timer callbacks run off the UI thread, so showLogo passes bitmaps through runOnUiThread
 * to LogoBitmapSetter. goToSettings starts settings, cancels the timer and task, and finishes.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.brilezo.lock.net.BatteryHelper;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.thehungergames2.R;

import java.util.Timer;
import java.util.TimerTask;

public class LogoScreenActivity extends BaseActivity implements
        ViewSwitcher.ViewFactory {

    Timer switchTimer;
    TimerTask switchTask;

    ImageSwitcher logoSwitcher;

    private int switchInterval = 2500;

    int logoIndex = 2;

    static void showLogo(LogoScreenActivity activity, Bitmap bitmap) {
        activity.runOnUiThread(new LogoBitmapSetter(activity, bitmap));
    }

    static void goToSettings(LogoScreenActivity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        // The timer and task are set to null after cancelling, so the same cancel in onDestroy is
        // skipped.
        if (activity.switchTimer != null) {
            activity.switchTimer.cancel();
            activity.switchTimer = null;
        }
        if (activity.switchTask != null) {
            activity.switchTask.cancel();
            activity.switchTask = null;
        }
        activity.finish();
    }

    @Override
    public View makeView() {

        // Each view the switcher creates starts with the default logo, cropped to fill its frame.
        ImageView i = new ImageView(this);
        i.setImageResource(R.drawable.brilezo_logo);

        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 联网时更新
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            BatteryHelper.getInstance().update();
        }

        setContentView(R.layout.brilezo_logo_screen_layout);

        logoSwitcher = (ImageSwitcher) this.findViewById(R.id.logo_image);
        logoSwitcher.setFactory(this);
        logoSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        logoSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        ImageView logo_cp = (ImageView) this.findViewById(R.id.logo_cp);
        logo_cp.setImageResource(R.drawable.cp_logo_channel_360);
        logo_cp.setVisibility(View.VISIBLE);

        // 启用定时器
        switchTimer = new Timer(true);
        switchTask = new LogoScreenTimerTask(this);
        switchTimer.schedule(switchTask, switchInterval, switchInterval);
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancels here in case goToSettings never ran, for example when the user leaves the
            // screen early.
            if (switchTimer != null) {
                switchTimer.cancel();
                switchTimer = null;
            }

            if (switchTask != null) {
                switchTask.cancel();
                switchTask = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
