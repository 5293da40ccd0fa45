/*
 * Shows a help page in a WebView with JavaScript on; the page URL arrives as the "url" extra,
 * which getIntent sets. When the URL is empty the activity closes at once. Otherwise initWeb shows
 * a progress dialog, copies each page title into the top bar, keeps link clicks in the same
 * WebView, and then loads the URL.
 */
package com.galvito.pilaipiwang.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreren.dialog.ExProgressDialog;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.StringUtil;

/**
 * 帮助中心的详情
 */
public class HelpDetailActivity extends BaseActivity {
	private static final String URL_CODE = "url";

	private ExProgressDialog mDialog;
	private WebView mWebView;
	private String webUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_online_pay_info);
		webUrl = getIntent().getStringExtra(URL_CODE);
		// On an empty URL the activity finishes without running initWeb, so mWebView and mDialog
		// stay null, which is why onDestroy checks mDialog.
		if (StringUtil.isEmpty(webUrl)){
			finish();
		}else{
			initWeb();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initWeb(){
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mDialog = new ExProgressDialog(this);
		mDialog.setMessage("加载中...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

        WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Runs for every page the view loads, including links followed inside it, so the
				// top bar always shows the current page's title.
				getTopBar().setCenterContent(title,true);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs up to 100; the dialog is dismissed when a load completes.
				if (progress == 100){
					mDialog.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
		};
		
		//设置标题和加载进度处理
		mWebView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		};
        //设置不用系统浏览器打开,直接显示在当前Webview
		mWebView.setWebViewClient(wvc);
		// Both clients are set before loading, so the first page's title and progress are already
		// handled.
		mWebView.loadUrl(webUrl);
	}
	
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra(URL_CODE, url);
        return intent;
    }
   
}
