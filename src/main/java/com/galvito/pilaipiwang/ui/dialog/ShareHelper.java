/*
 * Shares content to QQ and WeChat through their SDKs, loading images with Picasso first when a
 * share needs a bitmap. The URL-based WeChat overload loads the image into a Target that it keeps
 * in PENDING_TARGETS. On success that Target removes itself and hands the bitmap to the Bitmap
 * overload, which builds a web-page message with a square thumbnail. shareWxBigImage loads the
 * file the same way, but the message it sends carries the file's absolute path, not the decoded
 * bitmap. Load failures and a missing WeChat app are reported as toasts on the passed activity.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ShareHelper {

	public static final String WX_KEY = "YOUR_WX_APP_ID";
	public static final String QQ_KEY = "YOUR_QQ_APP_ID";

	// Picasso keeps targets weakly; hold them here until the load finishes.
	private static final Set<Target> PENDING_TARGETS = new HashSet<>();

	/**
	 * Starts a Picasso load of urlImage into an anonymous target that shows a loading toast when
	 * the request starts and a failure toast when it fails.
	 */
	public static void shareWeibo(final Activity activity, Intent intent, final String title, final String content, final String url, String urlImage) {
		Picasso.with(activity).load(urlImage).into(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				ToastUtil.show(activity, "分享失败");
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				ToastUtil.show(activity, "加载中...");
			}
		});
	}

	/**
	 * Creates a Tencent instance from QQ_KEY on the application context for each call and passes
	 * the share fields to it in a Bundle. The listener toasts on cancel and on error, joining the
	 * error code, message and detail into one string; completion shows nothing.
	 */
	public static void shareQQ(final Activity activity, final String title, final String content, final String url, final String urlImage) {
		Tencent mTencent = Tencent.createInstance(QQ_KEY, activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		params.putString("imageUrl", urlImage);
		params.putString("appName", "批批");
		mTencent.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				ToastUtil.show(activity, "onCancel");
			}

			@Override
			public void onComplete(Object o) {

			}

			@Override
			public void onError(UiError uiError) {
				ToastUtil.show(activity, "onError:" + uiError.errorCode
						+ ":" + uiError.errorMessage
						+ " errMessage:" + uiError.errorDetail);
			}
		});
	}

	/**
	 * Image-URL overload: flag is passed through unchanged as the WeChat scene. If the image fails
	 * to load, nothing is shared and only a toast appears.
	 */
	public static void shareWX(final int flag, final Activity activity, final String title, final String content, final String url, String urlImage) {
		final Target target = new Target() {
					@Override
					public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
						PENDING_TARGETS.remove(this);
						// The bitmap argument selects the Bitmap overload, which does the actual
						// send.
						shareWX(flag, activity, title, content, url, bitmap);
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
						PENDING_TARGETS.remove(this);
						ToastUtil.show(activity, "分享失败");
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
		// The target is added before into() because Picasso calls onBitmapLoaded synchronously on
		// a memory-cache hit. Adding it afterwards would run the remove first and leave the target
		// in the set for good.
		PENDING_TARGETS.add(target);
		Picasso.with(activity)
				.load(urlImage)
				.into(target);
	}

	/**
	 * Width and height of the WeChat thumbnail in pixels; both sides get this value whatever the
	 * source aspect ratio.
	 */
	public static final int THUMB_SIZE = 150;

	/**
	 * Creates a WXAPI for each call with signature checking off, then sends the request only when
	 * isWXAppInstalled reports true. Otherwise it only toasts.
	 */
	public static void shareWX(final int flag, final Activity activity, final String title, final String content, final String url, Bitmap shareBitmap) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_KEY, false);
		if (api.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.description = content;
			msg.title = title;
			// With filter set to true the scaling is smoothed. For example, a 600x300 bitmap
			// becomes 150x150, so non-square images are stretched.
			Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = flag;
			api.sendReq(req);
		} else {
			ToastUtil.show(activity, "您尚未安装微信，或是您的微信版本过低");
		}
	}

	/**
	 * Same message building as the overload above, but it uses the caller's IWXAPI instead of
	 * creating one, so how the api is created and registered is up to the caller.
	 */
	public static void shareWX(IWXAPI api, final int flag, final Activity activity, final String title, final String content, final String url, Bitmap shareBitmap) {
		if (api.isWXAppInstalled()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.description = content;
			msg.title = title;
			Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = flag;
			api.sendReq(req);
		} else {
			ToastUtil.show(activity, "您尚未安装微信，或是您的微信版本过低");
		}
	}

	/**
	 * The Picasso load decodes the file before sending, and its callbacks give the loading and
	 * failure toasts. The decoded bitmap is not used, because WXImageObject is given the file
	 * path.
	 */
	public static void shareWxBigImage(final Activity activity, final File imagePath) {
		final Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				PENDING_TARGETS.remove(this);
				IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_KEY);
				WXImageObject imageObject = new WXImageObject();
				imageObject.imagePath = imagePath.getAbsolutePath();

				WXMediaMessage message = new WXMediaMessage();
				message.mediaObject = imageObject;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = message;
				// 1: share to WeChat moments
				req.scene = 1;
				api.sendReq(req);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				PENDING_TARGETS.remove(this);
				ToastUtil.show(activity, "分享失败");

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				ToastUtil.show(activity, "加载中...");
			}
		};
		// Added before into() for the same reason as in shareWX: a cache hit can call back during
		// into().
		PENDING_TARGETS.add(target);
		Picasso.with(activity).load(imagePath).into(target);
	}
}
