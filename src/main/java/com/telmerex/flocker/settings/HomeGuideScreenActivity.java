/*
 * Shows a guide screen with a start button and a download image. Start opens the settings screen
 * and closes this one. The download image opens a web page through a view intent. Results from
 * screens started here pick the next step: request code 2 with RESULT_OK opens the home key
 * setting screen, marked as coming from the guide. Any other request code, including the 1 used
 * for the web page and for that setting screen, goes to settings.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brilezo.lock.thehungergames2.R;

public class HomeGuideScreenActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Finishes after starting settings, so pressing back from settings does not come back to the
     * guide.
     */
    private void goToSettings() {
        Intent intent = new Intent(HomeGuideScreenActivity.this,
                SettingsActivity.class);
        HomeGuideScreenActivity.this.startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            if (RESULT_OK == resultCode) {
                Intent intent = new Intent(HomeGuideScreenActivity.this,
                        HomeKeySettingActivity.class);
                // With fromguide true, HomeKeySettingActivity sets result 10 when it is destroyed.
                // With installPrompt false, its onResume installs the bundled home APK without any
                // version check.
                intent.putExtra("fromguide", true);
                intent.putExtra("installPrompt", false);
                startActivityForResult(intent, 1);
            }
        } else {
            goToSettings();
        }
    }

    public void onClick(View v) {
        // Any exception, such as no activity handling the view intent, is only printed, and the
        // user stays on this screen.
        try {
            if (v.getId() == R.id.guide_start) {
                goToSettings();
            } else if (v.getId() == R.id.guide_setting) {
                Uri uri = Uri.parse("http://downloads.example/down_206.html");
                Intent intent = new Intent("android.intent.action.VIEW",
                        uri);
                // Started with request code 1, so returning from the page falls into the else
                // branch of onActivityResult and goes to settings.
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brilezo_homeguide_screen_layout);

        this.findViewById(R.id.guide_start).setOnClickListener(this);
        ImageView guideView = (ImageView) this
                .findViewById(R.id.guide_imageview);

        ImageView settingView = (ImageView) this.findViewById(R.id.guide_setting);
        settingView.setOnClickListener(this);

        guideView.setImageResource(R.drawable.brilezo_logo5);
        settingView.setImageResource(R.drawable.brilezo_logo_download_selector);
    }

}
