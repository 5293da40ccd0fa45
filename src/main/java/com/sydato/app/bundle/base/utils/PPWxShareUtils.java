/*
 * Builds and sends WeChat OpenSDK requests that share images, web pages and mini-program cards, or
 * launch mini-program pages. It also builds QR-code image URLs and launches WeChat or another app
 * by package name. Each WeChat method first creates an IWXAPI with the fixed app id and, if WeChat
 * is not installed, shows a toast and stops; otherwise it fills a message or launch request and
 * hands it to sendReq. Shared helpers scale thumbnails, encode bitmaps as PNG bytes and build
 * transaction strings. No state is kept between calls, and every field is a constant.
 */
package com.sydato.app.bundle.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 分享微信小程序工具类
 */
public class PPWxShareUtils {

    /**
     * 小程序原始id
     */
    private static final String WECHAT_USER_NAME = "YOUR_MINI_PROGRAM_USER_NAME";

    /**
     * 微信个人好友
     */
    public static final int WXSceneSession = 1;

    /**
     * 微信朋友圈
     */
    public static final int WXSceneTimeline = 2;

    /**
     * 分享的缩略图尺寸
     */
    private static final int THUMB_SIZE = 150;

    /**
     * App id passed to every WXAPIFactory.createWXAPI call in this class.
     */
    private static final String WEIXIN_KEY = "YOUR_WECHAT_APP_ID";
    /**
     * Package used both for the explicit launcher component and, with the class name in
     * skip2Wechat, to open WeChat's main screen.
     */
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    /**
    * storeId：门店Id；shareUserId：分享人用户Id（【注意】非自己用户时必须传）；host：网络基础域名；
    */
    public static String getStoreQrcodeImage(String storeId, String shareUserId, String host) {
        // A non-null shareUserId adds a trailing shareUserId parameter, and an empty string still
        // counts as present. Values are inserted as-is with no URL encoding, so host "h", storeId
        // "5" and a null user give "h/index.php?...&type=4&store_id=5".
        if(shareUserId != null) {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&shareBy=2" +
                    "&type=4&store_id=%s&shareUserId=%s", host, storeId, shareUserId);
        }
        return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&shareBy=2&type=4&store_id=%s", host, storeId);
    }

    /**
     * subjectId：潮流案例Id；shareUserId：分享人用户Id（【注意】非自己用户时必须传）；host：网络基础域名；
     */
    public static String getSubjectQrcodeImage(String subjectId, String shareUserId, String host) {
        // Same shape as getStoreQrcodeImage, except that it uses type=8 and a subject_id parameter
        // instead of store_id.
        if(shareUserId != null) {
            return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&shareBy=2" +
                    "&type=8&subject_id=%s&shareUserId=%s", host, subjectId, shareUserId);
        }
        return String.format("%s/index.php?c=tool_img&m=create_wechat_app_code&shareBy=2&type=8&subject_id=%s", host, subjectId);
    }

    /**
    * 跳转到微信
    */
    public static void skip2Wechat(Context context) {
        // A null context returns silently here, while the other WeChat methods would call the
        // factory with it.
        if(context == null) return;
        // The third argument, false, turns off signature checking for this API instance, which is
        // used only for the install check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY,false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        // The explicit component opens WeChat's launcher activity. NEW_TASK is needed because the
        // context may not be an Activity, and starting an activity from such a context requires
        // it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cmp = new ComponentName(WECHAT_PACKAGE_NAME, "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cmp);
        context.startActivity(intent);
    }

    /**
     * 跳转到支付宝
     */
    public static void skip2Alipay(Context context) {
        // Checking the package first avoids startActivity being handed the null that
        // getLaunchIntentForPackage returns for a missing package.
        if (isApplicationAvilible(context, "com.eg.android.AlipayGphone")) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            context.startActivity(intent);
        } else {
            PPToast.show("您没有安装支付宝，请先安装");
        }
    }

    /**
     * 是否安装对应包名的应用
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks for no extra package details, since only package names are compared. The
        // loop returns true on the first exact match, and a null list yields false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(appPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分享图片至微信
     */
    public static void shareWxImage(Context context, int type, Bitmap thumbBmp) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY,false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }

        //根据要分享的图片创建ImageObject对象
        WXImageObject imageObject = new WXImageObject(thumbBmp);
        //通过imageobject初始化WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        // The same bitmap is the full image, and below it is also the source of the thumbnail.
        msg.mediaObject = imageObject;

        //设置分享图片的缩略图
        if (thumbBmp != null) {
            //设置缩略图
            Bitmap shareThumb = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
            // The thumbnail is forced to a 150x150 square whatever the aspect ratio. It is
            // PNG-encoded with recycling on, which frees only the scaled copy and leaves thumbBmp
            // untouched for the image object.
            msg.thumbData = bmpToByteArray(shareThumb, true);  // 设置缩略图bytes
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives "img" followed by the current time in milliseconds.
        req.transaction = buildTransaction("img");  // transaction字段用于唯一标识一个请求
        req.message = msg;
        //分享范围
        if (type == WXSceneSession) {
            //发送到朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // Only the chat branch logs the boolean result of sendReq. The timeline branch ignores
            // it, and any type other than 1 or 2 sends nothing.
            Boolean result = api.sendReq(req);
            PPLog.d("result", "result: " + result);
        } else if (type == WXSceneTimeline) {
            //发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * 通过Url分享网页
     */
    public static void shareWxUrl(Context context,int type, String title, String description,String url,Bitmap bitmap) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,WEIXIN_KEY,false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage();
        webpage.webpageUrl = url;
        msg.mediaObject = webpage;
        msg.description = description;
        msg.title = title;
        // Unlike shareWxImage, there is no null check on the bitmap here, so callers must pass
        // one; it is scaled to 150x150 before setThumbImage.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        if (type == WXSceneSession) {
            //发送到朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Boolean result = api.sendReq(req);
            PPLog.d("result", "result: " + result);
        } else if (type == WXSceneTimeline) {
            //发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * 分享打开门店助手小程序
     */
    public static void shareStoreHelperMiniApp(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY, false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        // A second API instance, created with the two-argument factory overload, sends the launch.
        // The first instance served only for the install check.
        IWXAPI shareapi = WXAPIFactory.createWXAPI(context, WEIXIN_KEY);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_STORE_HELPER_MINI_PROGRAM_USER_NAME"; // 门店助手小程序原始id
        // Always opens this fixed welcome page of the store-helper mini program in its release
        // version; no caller input is used.
        req.path = "pages/others/welcome/welcome";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        shareapi.sendReq(req);
    }

    /**
     * 跳转微信小程序内部(没有就跳转失败)
     */
    public static void toWechatMiniProgram(Context context, String path, Boolean isRelease) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY, false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        IWXAPI shareapi = WXAPIFactory.createWXAPI(context, WEIXIN_KEY);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WECHAT_USER_NAME; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // The Boolean is unboxed here. True opens the release version and false opens the preview
        // version.
        if (isRelease) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        }
        shareapi.sendReq(req);
    }

    /**
     * 跳转微信小程序内的联系客服页面（没有就跳转失败）
     */
    public static void toWxCustomerPage(Context context, String userSource, Boolean isRelease) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY, false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        IWXAPI shareapi = WXAPIFactory.createWXAPI(context, WEIXIN_KEY);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WECHAT_USER_NAME; // 填小程序原始id
        // userSource is inserted without encoding. This path has no leading slash, while the path
        // in toWxVipPage starts with "/".
        req.path = String.format("custom/pages/customer-wechat/index?userSource=%s", userSource);
        if (isRelease) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        }
        shareapi.sendReq(req);
    }

    /**
     * 跳转微信小程序内的联系经理页面（没有就跳转失败）
     */
    public static void toWxVipPage(Context context, String userId, Boolean isRelease) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY, false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        IWXAPI shareapi = WXAPIFactory.createWXAPI(context, WEIXIN_KEY);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WECHAT_USER_NAME; // 填小程序原始id
        // userId is formatted into the query string as-is.
        req.path = String.format("/custom/pages/contact-manager/index?userId=%s", userId);
        if (isRelease) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        }
        shareapi.sendReq(req);
    }

    /**
     * 通过userName分享指定小程序，版本类型取决于当前构建是否为正式版
     */
    public static void shareWXMiniApp(Context context, String path, String title, String description,Bitmap shareBitmap, String userName) {
        // Whether the release or the preview version is shared follows PPBuildConfig.isRelease()
        // for the current build.
        shareWXMiniApp(context,path,title,description,shareBitmap,userName, PPBuildConfig.isRelease());
    }

    /**
     * 分享默认小程序
     */
    public static void shareWXMiniApp(Context context, String path, String title, String description,Bitmap shareBitmap, boolean isRelease) {
        // Uses the class's default mini-program id as the user name.
        shareWXMiniApp(context,path,title,description,shareBitmap,WECHAT_USER_NAME,isRelease);
    }

    /**
     * miniprogramType分享时必须指定
     */
    public static void shareWXMiniApp(Context context, String path, String title, String description,Bitmap shareBitmap,
                                      String userName, boolean isRelease) {
        // The seven-argument overload that the other two shareWXMiniApp methods call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WEIXIN_KEY, false);
        if (!api.isWXAppInstalled()) {
            PPToast.show("您尚未安装微信，或是您的微信版本过低");
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://www.shop.example/";// 兼容低版本的网页链接
        miniProgramObj.userName = userName;// 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        if (isRelease) {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        } else {
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;// 正式版:0，测试版:1，体验版:2
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        // The cover is kept within 600x200 and keeps its aspect ratio. If scaling fails, the card
        // is sent with no thumbnail.
        Bitmap thumbBmp = createThumbBitmap(shareBitmap,600, 200);//压缩小程序消息封面图
        if(thumbBmp != null) {
            msg.setThumbImage(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is fixed to chat whatever the caller wants, so mini-program cards never go to
        // the timeline from here.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        api.sendReq(req);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Recycling happens after compress
     * has already written every byte to the stream, so toByteArray still returns the full image.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建指定压缩的bitmap
     * 按比例缩小图片，缩放失败时返回null
     */
    public static Bitmap createThumbBitmap(Bitmap bitmap, int width, int height) {
        // The bitmap must be non-null, because its size is read without a check.
        Bitmap resultPic = bitmap;
        int origW = bitmap.getWidth();
        int origH = bitmap.getHeight();
        // A bitmap already inside both bounds is returned as the same object, not a copy.
        if (origW <= width && origH <= height) {
            return resultPic;
        }
        float scaleWidth = ((float) width) / origW;
        float scaleHeight = ((float) height) / origH;
        // Taking the smaller ratio keeps both sides within the bounds. For 1200x300 into 600x200,
        // the ratios are 0.5 and 0.667, so the scale is 0.5 and the result is 600x150.
        float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        int newW = (int) (origW * scale);
        // Casting to int rounds down. For 10000x1, the scale is 0.06, which makes newH 0;
        // createScaledBitmap then throws, and the catch below returns null.
        int newH = (int) (origH * scale);
        try {
            resultPic = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        } catch (Exception e) {
            e.printStackTrace();
            resultPic = null;
        }
        return resultPic;
    }

    public static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the prefix, so calls made in the same
        // millisecond with the same prefix produce the same string. A null prefix gives the bare
        // millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
