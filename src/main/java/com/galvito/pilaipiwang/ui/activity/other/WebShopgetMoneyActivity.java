/*
 * Shows the web page whose address comes in the "url" extra and keeps link navigation inside the
 * same WebView. It uses each page's title as the top bar title, and back walks the page history
 * before leaving.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.StringUtil;

/**
 * 客服 (退款/关店/会员服务等入口打开的客服网页)
 */
public class WebShopgetMoneyActivity extends BaseActivity {

	/**
	 * WebLogisticsActivity writes this key as the literal "url", so the two must stay equal.
	 */
	private static final String URL_CODE = "url";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay_info);
		String webUrl = getIntent().getStringExtra(URL_CODE);
		// With no address the screen closes before mWebView is set, which onBackPressed allows for
		// by checking for null.
		if (StringUtil.isEmpty(webUrl)) {
			finish();
			return;
		}
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				getTopBar().setCenterContent(title, true);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps every followed link in this view instead
				// of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(webUrl);
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	public static Intent getIntent(Context context, String url) {
		Intent intent = new Intent(context, WebShopgetMoneyActivity.class);
		intent.putExtra(URL_CODE, url);
		return intent;
	}
}
