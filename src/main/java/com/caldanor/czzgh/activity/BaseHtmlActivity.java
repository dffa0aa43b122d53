/*
 * Shows one web page in a WebView: the "url" extra is loaded with JavaScript enabled, and the
 * "userAgent" flag swaps in the app's user agent string; the back image closes the screen.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.config.GlobalVariable;

/**
 * 网页界面：extra "url" 为地址，"userAgent" 为 true 时带上应用的 User-Agent
 */
public class BaseHtmlActivity extends BaseActivity {

	private WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_base_html;
	}

	@Override
	public void initViews(Context context, View root) {
		webView = (WebView) findViewById(R.id.webview);
		findViewById(R.id.right_title).setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Set before loadUrl so the first request already carries this user agent.
		if (getIntent().getBooleanExtra("userAgent", false)) {
			webView.getSettings().setUserAgentString(GlobalVariable.USER_AGENT);
		}
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
