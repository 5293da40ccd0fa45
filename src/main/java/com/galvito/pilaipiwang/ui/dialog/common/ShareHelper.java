/*
 * Sends links, mini-program cards and images to WeChat through its open SDK, and builds the server
 * URLs and view bitmaps used as share images. The methods that take an image URL load it with
 * Picasso into an anonymous Target kept in the shared static PENDING_TARGETS set. On success they
 * pass the bitmap to the overload of the same name, which checks that WeChat is installed, builds
 * a WXMediaMessage and calls sendReq; on failure they show a toast. The View helpers measure, lay
 * out and draw a view into a bitmap, and the last methods build Intents that hand image files
 * straight to WeChat's share screens. Each send creates its own IWXAPI.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 类描述：分享帮助类
 */

public class ShareHelper {

    /**
     * Written into WXMiniProgramObject.userName in the mini-program share, so it selects which
     * mini program the card opens.
     */
    public static final String WECHAT_USER_NAME = "YOUR_MINI_PROGRAM_ID"; //小程序的原始id
    /**
     * Passed to isAppInstall and to DeviceUtil.getVersionCode, which reads the installed WeChat
     * version code in shareWxMonentsImages.
     */
    public static final String PACKAGE_NAME_WEI_XIN = "com.tencent.mm";
    /**
     * Threshold on the installed WeChat version code. Below it, shareWxMonentsImages attaches
     * every image URI with ACTION_SEND_MULTIPLE; at or above it, only the first URI is sent with
     * ACTION_SEND.
     */
    private static final int VERSION_CODE_FOR_WEI_XIN_VER7 = 1380;


    public static final String QQ_KEY = "YOUR_QQ_APP_ID";
    /**
     * Edge in pixels of the square thumbnail. The bitmap overloads scale any image to 150x150
     * without keeping its aspect ratio, so a 600x300 image is shrunk 4x in width but only 2x in
     * height.
     */
    public static final int THUMB_SIZE = 150;

    /**
     * Picasso holds targets weakly, so pending share targets are kept here until they complete.
     */
    private static final Set<Target> PENDING_TARGETS = new HashSet<>();

    /**
     * Adds the target to PENDING_TARGETS and returns it, so the call can sit inline in into().
     * Each success or failure callback removes its own target; onPrepareLoad does not.
     */
    private static Target hold(Target target) {
        PENDING_TARGETS.add(target);
        return target;
    }


    /**
     * QQ分享（当前只返回空的 Bundle）
     *
     * @param targetUrl 目标
     * @param title     标题
     * @param summary   描述
     * @param imageUrl  分享图片
     */

    public static Bundle shareQQ(final Activity activity, String targetUrl, String title, String summary, String imageUrl) {
        return new Bundle();
    }

    /**
     * 微信分享
     *
     * @param scene     场景
     * @param activity  上下文
     * @param title     title
     * @param summary   描述
     * @param targetUrl 分享地址
     * @param imgUrl    分享图片地址url
     */
    public static void shareWX(final int scene, final Activity activity, final String title, final String summary, final String targetUrl, String imgUrl) {
        // Loads imgUrl asynchronously, so this returns before anything is sent. The share happens
        // later in onBitmapLoaded through the Bitmap overload, with the same scene.
        Picasso.with(activity)
                .load(imgUrl)
                .into(hold(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Removed before sharing, so the target is released even if the share
                        // below throws.
                        PENDING_TARGETS.remove(this);
                        shareWX(scene, activity, title, summary, targetUrl, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                        // A failed image load ends the share: no message is sent without the
                        // thumbnail.
                        PPToast.show("分享失败");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                }));
    }

    /**
     * 微信小程序分享
     *
     * @param context   上下文
     * @param title     title
     * @param summary   描述
     * @param targetUrl 分享地址
     * @param imgUrl    分享图片地址url
     * @param miniUrl   小程序页面路径
     */
    public static void shareWXMiniApp(final Context context, final String title, final String summary, final String targetUrl, String imgUrl, final String miniUrl) {
        // Same load-then-send pattern as shareWX. The callback passes miniUrl before bitmap to
        // match the overload's order of webpageUrl, url, bitmap.
        Picasso.with(context)
                .load(imgUrl)
                .into(hold(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        PENDING_TARGETS.remove(this);
                        // A null bitmap drops the share with no toast, unlike the failure path
                        // below.
                        if (bitmap != null) {
                            shareWXMiniApp(context, title, summary, targetUrl, miniUrl, bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                        PPToast.show("分享失败");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                }));
    }

    /**
     * 微信朋友圈分享
     *
     * @param activity  上下文
     * @param title     title
     * @param summary   描述
     * @param targetUrl 分享地址
     * @param imgUrl    分享图片地址url
     */
    public static void shareFriendLineWithCallBack(final Activity activity, final String title, final String summary, final String targetUrl, String imgUrl) {
        // Same as the URL form of shareWX, but it always ends in the timeline overload, whose
        // scene is fixed.
        Picasso.with(activity)
                .load(imgUrl)
                .into(hold(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        PENDING_TARGETS.remove(this);
                        shareFriendLineWithCallBack(activity, title, summary, targetUrl, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                        PPToast.show("分享失败");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                }));
    }

    /**
     * 分享微信
     *
     * @param scene       场景值
     * @param activity    上下文
     * @param title       title
     * @param description 描述
     * @param webpageUrl  分享地址
     * @param bitmap      分享图片
     */
    public static void shareWX(int scene, final Activity activity, final String title, final String description, final String webpageUrl, final Bitmap bitmap) {
        // A new API object is made per call with signature checking off; the installation check
        // then picks between sending and a toast.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        if (api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.description = description;

            msg.title = title;
            // bitmap must be non-null here, since createScaledBitmap reads its size; the result is
            // a THUMB_SIZE square.
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // scene is passed through unchanged, e.g. SendMessageToWX.Req.WXSceneSession for a
            // chat or WXSceneTimeline for moments.
            req.scene = scene;
            api.sendReq(req);


        } else {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
        }
    }

    /**
     * 微信小程序分享微信
     *
     * @param context     上下文
     * @param title       title
     * @param description 描述
     * @param webpageUrl  分享地址
     * @param url         小程序页面路径
     * @param bitmap      分享图片
     */
    public static void shareWXMiniApp(Context context, final String title, final String description, final String webpageUrl, final String url, final Bitmap bitmap) {
        // Unlike shareWX, the bitmap is attached without scaling. A null bitmap still sends the
        // card, just without a thumbnail.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        if (api.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
            miniProgramObj.userName = WECHAT_USER_NAME; // 小程序原始id
            miniProgramObj.path = url; //小程序页面路径
            // Debug builds open the preview version of the mini program; other builds leave
            // miniprogramType at the SDK default.
            if (PPBuildConfig.isDebug()) {
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title; // 小程序消息title
            msg.description = description; // 小程序消息desc
            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // Mini-program cards always go to a chat session; this method takes no scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
        }
    }

    /**
     * Appends System.currentTimeMillis() to type to tag a request, e.g. type "webpage" at millis
     * 12345 gives "webpage12345". A null type gives only the digits.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享微信朋友圈
     *
     * @param activity    上下文
     * @param title       title
     * @param description 描述
     * @param webpageUrl  分享地址
     * @param bitmap      分享图片
     */
    public static void shareFriendLineWithCallBack(Activity activity, String title, String description, String webpageUrl, Bitmap bitmap) {
        // Uses the two-argument createWXAPI, while shareWX passes checkSignature false explicitly.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        if (api != null && api.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.description = description;

            msg.title = title;

            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The scene is fixed to the timeline, whatever the caller intends.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
        }


    }


    /**
     * 分享微信
     *
     * @param api         微信api
     * @param scene       场景
     * @param activity    上下文
     * @param title       title
     * @param description 描述
     * @param webpageUrl  分享地址
     * @param bitmap      分享图片
     */
    public static void shareWX(IWXAPI api, int scene, final Activity activity, final String title, final String description, final String webpageUrl, final Bitmap bitmap) {
        // The caller supplies and registers api, and it must be non-null because it is used
        // without a check.
        if (api.isWXAppInstalled()) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.description = description;

            msg.title = title;

            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        } else {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
        }

    }


    /**
     * Builds the URL of a server-made mini-program code image. type and roomId are inserted
     * verbatim with no encoding, and shareUserId is appended only when a user is logged in. For
     * example, type 3 and roomId "42" give a query with type=3&live_id=42&shareBy=2.
     */
    public static String getQrcodeImage(int type, String roomId) {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&type=%d&live_id=%s&shareBy=2&shareUserId=%s", ApiURLConfig.getBaseUrl(), type, roomId, user.getUserId());
        } else {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&type=%d&live_id=%s&shareBy=2", ApiURLConfig.getBaseUrl(), type, roomId);
        }

    }

    /**
     * Same as getQrcodeImage, but with type fixed at 7 and the id sent as goods_id.
     */
    public static String getGoodsQrcodeImage(String goodsId) {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&type=7&goods_id=%s&shareBy=2&shareUserId=%s", ApiURLConfig.getBaseUrl(), goodsId, user.getUserId());
        } else {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&type=7&goods_id=%s&shareBy=2", ApiURLConfig.getBaseUrl(), goodsId);
        }

    }

    /**
     * 按指定宽度测量并布局view，高度自适应（最大10000）
     *
     * @param view
     * @param width
     * @param height
     */
    public static void layoutView(View view, int width, int height) {
        // The first layout gives the view provisional bounds at the requested size; the height
        // argument is used only here.
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Width is forced exactly and height is capped: a view wanting 1200px gets 1200, while one
        // wanting 15000 is limited to 10000.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);//实施测量
        // Final bounds come from the measured size, and loadBitmapFromView later reads them
        // through getWidth and getHeight.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    }

    public static Bitmap loadBitmapFromView(View view) {
        // Uses the current laid-out size, so the view must already be laid out (e.g. by
        // layoutView); a zero width or height makes createBitmap throw.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        /**如果不设置canvas画布为白色，则生成透明*/
        c.drawColor(Color.WHITE);

        // Lays the view out again at its own size before drawing it onto the white canvas.
        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    /**
     * Both dimensions are EXACTLY, so the view is forced to width x height. No background is
     * filled, so transparent areas stay transparent in the ARGB_8888 bitmap.
     */
    public static Bitmap createBitmap(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 微信分享大图片到朋友圈
     *
     * @param activity
     * @param imagePath 图片文件
     */
    public static void shareWxBigImage(final Activity activity, final File imagePath) {

        // Loads the file only to confirm that it decodes; the message carries the file path, not
        // the loaded bitmap. There is no WeChat installation check on this path.
        Picasso.with(activity)
                .load(Uri.fromFile(imagePath))
                .into(hold(new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Shown before decoding starts; this is the only Target in the class that
                        // acts in onPrepareLoad.
                        PPToast.show("加载中...");
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        PENDING_TARGETS.remove(this);
                        // Always sent to the timeline, with no title, description or thumbnail
                        // set.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.imagePath = imagePath.getAbsolutePath();

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                        PPToast.show("分享失败!!");
                    }
                }));


    }

    /**
     * 微信分享图片
     *
     * @param activity
     * @param bitmap   分享图片
     * @param scene    场景值
     */
    public static void shareImageToWx(Activity activity, Bitmap bitmap, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");

        // Returns early with a toast, so nothing below runs and the bitmap is not recycled when
        // WeChat is missing.
        if (api == null || !api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        // The full bitmap is wrapped here and the thumbnail is scaled from it next; both must run
        // before the recycle below, after which it can no longer be read. The caller's bitmap is
        // therefore unusable after a successful call.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbail = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        // Sets the thumbnail as raw bytes through thumbData instead of setThumbImage, using the
        // literal 150 rather than THUMB_SIZE.
        msg.thumbData = ImageUtils.bmpToByteArray(thumbail, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);

    }


    /*
     * @Description: 判断微信是否安装（packageName 未使用）
     */
    public static boolean isAppInstall(Context context, String packageName) {
        // The result depends only on the SDK's WeChat check; packageName takes no part in it.
        boolean hasInstall = false;

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (api != null && api.isWXAppInstalled()) {
            hasInstall = true;
        } else {
            hasInstall = false;
        }

        return hasInstall;
    }


    /**
     * 分享微信朋友圈单张或多张
     * Android 7.0及以上（且targetSdkVersion>=24）先插入系统相册再分享
     * 其余情况Android 6.0及以上采用provider分享，6.0以下采用本地文件Uri分享
     *
     * @param activity
     * @param imgList     需要分享的文件集合
     * @param description 朋友圈描述
     * @param scene       0分享到微信好友 1 分享到微信朋友圈
     */
    public static Intent shareWxMonentsImages(Context activity, ArrayList<File> imgList, String description, int scene) {
        // Builds and returns the Intent without starting it, so the caller must launch it. It
        // returns null, after a toast, when WeChat is missing.
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        ComponentName comp;

        //判断是否安装微信
        if (!isAppInstall(activity, PACKAGE_NAME_WEI_XIN)) {
            PPToast.show(activity.getResources().getString(R.string.not_install_wechat));
            return null;
        }

        try {
            //如果app的targetVersion在24以下或者当前手机系统在7.0以下的话,文件的Uri可以通过file://形式享有,否则的话必须
            //通过进程共享provider的形式
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //系统分享机制7.0及以上版本
                for (File imageFile : imgList) {
                    // insertImage copies the file into the system gallery and returns its URI as a
                    // string. A null return makes Uri.parse throw, and the catch below then skips
                    // the remaining files, leaving only the URIs added so far.
                    String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
                    Uri u = Uri.parse(path);
                    imageUris.add(u);
                }
            } else {
                for (File imageFile : imgList) {
                    Uri u;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //android6.0及以上采用provider方式
                        u = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), new File(imageFile.getPath()));
                    } else {
                        //6.0以下本地Uri方式
                        u = Uri.fromFile(new File(imageFile.getPath()));
                    }
                    imageUris.add(u);
                }
            }
        } catch (Exception e) {
        }
        // The Intent is built even when imageUris is empty, for example when every conversion
        // failed.
        Intent shareIntent = new Intent();
        // These grant flags let WeChat open the content URIs collected above.
        shareIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // scene 0 targets the chat share screen; any other value, e.g. 1 or 2, targets the
        // timeline screen and adds the description as the Kdescription extra.
        if (scene == 0) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareIntent.putExtra("Kdescription", description);
        }
        shareIntent.setComponent(comp);

        shareIntent.setType("image/*");
        //微信7.0以下版本一次分享多张，7.0及以上只分享第一张
        if (DeviceUtil.getVersionCode(activity, PACKAGE_NAME_WEI_XIN) < VERSION_CODE_FOR_WEI_XIN_VER7) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            // With newer WeChat only the first URI is sent. An empty list leaves the Intent with
            // no action and no stream.
            if (imageUris.size() > 0) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            }
        }
        return shareIntent;
    }


    /**
     * Defaults to scene 1, which the overload maps to the timeline.
     */
    public static void shareWxMonentsImage(Context context, String path) {
        shareWxMonentsImage(context, path, 1);
    }

    public static void shareWxMonentsImage(Context context, String path, int scene) {
        try {
            // Each call adds a new gallery entry with fixed title and description text. A null
            // result makes Uri.parse throw, and the catch prints the trace instead of sharing.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "分享图片", "你对图片的描述");
            Uri uri = Uri.parse(url);
            //scene为1分享到微信朋友圈，否则分享给好友
            Intent intent = new Intent();
            final ComponentName comp;
            // Only 1 goes to the timeline and every other value goes to chat, the reverse default
            // of shareWxMonentsImages, so scene 2 opens chat here but the timeline there.
            if (scene == 1) {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            } else {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Unlike shareWxMonentsImages, this starts the share itself, through a system chooser.
            context.startActivity(Intent.createChooser(intent, "分享图片"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
