/*
 * An activity that hosts ShareDialog. It is started through share() with title, content, link and
 * image-URL extras, and it shows the dialog on each resume. A chosen target is routed to QQ or
 * WeChat through ShareHelper, or to Qzone through a Tencent instance created on demand. The dialog
 * reports onCancel on back, on its cancel button and on every dismissal while the listener is set,
 * and onCancel finishes the activity. Weibo share responses and Qzone callbacks are only shown as
 * toasts.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.util.ToastUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享选择对话框
 * 
 */
public class ShareActivity extends BaseActivity implements
		ShareDialog.OnShareTypeListener, IWeiboHandler.Response {
	// ----------------------------------------qq分享----------------------------
	private Tencent mTencent;

	private ShareDialog mShareDialog;

	private IWeiboShareAPI mWeiBoShareApi;

	private Oauth2AccessToken mAccessToken;

	private AuthInfo sinaInfo;

	/**
	 * App id passed to the WeChat SDK when the API object is created and when it is registered.
	 */
	private static String WX_KEY = "YOUR_WX_APP_ID";
	private String title, content, url, urlImage;
	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		iwxapi = WXAPIFactory.createWXAPI(this, WX_KEY);
		// Hides the base activity's top bar so only the dialog is visible.
		getTopBar().toggle(false);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		url = intent.getStringExtra("url");
		urlImage = intent.getStringExtra("urlImage");
	}

	private Handler mHandler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog is built and shown on every resume. The listener is attached after show().
		// The earlier one is closed first; its listener is dropped, as its dismissal would
		// report onCancel and close this screen.
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.setListener(null);
			mShareDialog.dismiss();
		}
		mShareDialog = new ShareDialog(this, title, content, url, urlImage);
		mShareDialog.setCanceledOnTouchOutside(true);
		mShareDialog.show();
		mShareDialog.setListener(this);
	}

	/**
	 * Dismisses the dialog if it is still showing, then finishes the activity.
	 */
	private void closeActivity() {
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
		finish();
	}

	@Override
	public void onShareQQ() {// QQ分享
		ToastUtil.show(this, "分享操作正在后台进行...");
		ShareHelper.shareQQ(this, title, content, url, urlImage);
	}

	@Override
	public void onShareWXFriend() {// 微信好友分享
		ToastUtil.show(this, "分享操作正在后台进行...");
		iwxapi.registerApp(WX_KEY);
		// 0: 微信会话
		ShareHelper.shareWX(0, this, title,
				content, url, urlImage);
	}

	@Override
	public void onShareWXMoments() {// 微信朋友圈分享
		ToastUtil.show(this, "分享操作正在后台进行...");
		// 1: 朋友圈
		ShareHelper.shareWX(1, this, title,
				content, url, urlImage);
	}

	@Override
	public void onShareQQzone() {// QQ空间分享
		ToastUtil.show(this, "分享操作正在后台进行...");
		shareQzone();
	}

	@Override
	public void onCancel() {// 取消
		closeActivity();
	}

	/**
	 * Static launcher. The extra keys here must match the ones onCreate reads.
	 */
	public static void share(Activity context, String title, String content,
			String url, String urlImage) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("url", url);
		intent.putExtra("urlImage", urlImage);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Forwards results to the Tencent SDK only after shareQzone has created mTencent; before that,
	 * mTencent is null and nothing is forwarded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		// Codes other than 0, 1 and 2 show nothing.
		case 0:
			ToastUtil.show(this, "OK:" + baseResp.errCode);
			break;
		case 1:
			ToastUtil.show(this, "cancel");
			break;
		case 2:
			ToastUtil.show(this, "error:" + baseResp.errCode
					+ "  Error Message: " + baseResp.errMsg);
			break;
		}
	}

	/** 分享Qzone **/
	private void shareQzone() {
		// The Qzone share takes its image as a list under "imageUrl"; here the list holds one URL.
		ArrayList imageUrlArray = new ArrayList();
		imageUrlArray.add(urlImage);
		// A new instance is created on every Qzone share, so onActivityResult forwards to the
		// latest one.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		Bundle params = new Bundle();
		params.putString("title",title);
		params.putString("summary",content);
		params.putString("targetUrl",url);
		params.putStringArrayList("imageUrl",imageUrlArray);
		params.putString("appName", "批批");
		// These callbacks only show toasts; none of them closes the activity.
		mTencent.shareToQzone(this, params, new IUiListener() {
					@Override
					public void onError(UiError error) {
						ToastUtil.show(ShareActivity.this,
								"error:" + error.errorDetail);
					}

					@Override
					public void onComplete(Object object) {
						ToastUtil.show(ShareActivity.this, "onComplete");
					}

					@Override
					public void onCancel() {
						ToastUtil.show(ShareActivity.this, "onCancel");
					}
				});
	}
}
