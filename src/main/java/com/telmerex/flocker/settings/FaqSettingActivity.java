/*
 * Shows the help page in a WebView with JavaScript enabled. Over Wi-Fi it loads the remote page;
 * otherwise it loads the copy bundled in assets. FaqWebViewClient and FaqChromeClient are each
 * given this activity and attached before any user interaction. The back button finishes the
 * activity, and onDestroy clears the WebView cache, including disk files.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.thehungergames2.R;

/**
 * 设置项-常见问题
 * 
 * 
 */
public class FaqSettingActivity extends BaseSettingActivity implements
		View.OnClickListener {
	private WebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_faq_screen_layout);
		progressBar = (ProgressBar) findViewById(R.id.faq_progressbar);
		webView = (WebView) findViewById(R.id.faq_webview);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		// Only a Wi-Fi connection counts. On mobile data or offline the bundled asset page is
		// shown.
		if (NetworkUtils.isWifiConnected(this)) {
			webView.loadUrl("http://help.example/help.html");
		} else {
			webView.loadUrl("file:///android_asset/help/help.html");
		}
		TextView mainsetting_maintitle = (TextView) findViewById(R.id.mainsetting_maintitle);
		mainsetting_maintitle.setText(R.string.setting_title_normalquestion);
		FaqWebViewClient myWebViewClient = new FaqWebViewClient(this);
		webView.setWebViewClient(myWebViewClient);
		FaqChromeClient chromeClient = new FaqChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		View backButton = findViewById(R.id.item_back);
		// The null check lets a layout without item_back still load the page.
		if (null != backButton) {
			backButton.setOnClickListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// 清除webView 缓存
			webView.clearCache(true);
			webView = null;
		}
	}

	public void onClick(View view) {
		try {
			int idValue = view.getId();
			if (idValue == R.id.item_back) {
				finish();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
	}
}
