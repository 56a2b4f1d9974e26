/*
 * Copies the page load progress of the FaqSettingActivity web view onto its progressBar, redraws
 * the bar with postInvalidate and hides it with GONE once progress reaches 100.
 */
package com.telmerex.flocker.settings;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FaqChromeClient extends WebChromeClient {

    final FaqSettingActivity activity;

    FaqChromeClient(FaqSettingActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView webview, int i) {
        super.onProgressChanged(webview, i);
        activity.progressBar.setProgress(i);
        activity.progressBar.postInvalidate();
        if (i == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
