/*
 * Keeps link navigation inside the same WebView: shouldOverrideUrlLoading loads each requested URL
 * itself and returns true, so no other app is asked to open it. onPageFinished only defers to the
 * base class.
 */
package com.telmerex.flocker.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaqWebViewClient extends WebViewClient {

    final FaqSettingActivity activity;

    FaqWebViewClient(FaqSettingActivity activity) {
        this.activity = activity;
    }

    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        webview.loadUrl(s);
        return true;
    }
}
