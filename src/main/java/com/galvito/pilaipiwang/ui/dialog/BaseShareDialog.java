/*
 * Holds share data set by callers (title, content, link, image, description) and turns it into
 * WeChat shares, clipboard copies and image downloads. Each WeChat share first checks, through the
 * IWXAPI made in the constructor, that the app is installed. Mini-program shares also register the
 * app id before handing off to ShareHelper. Command copies ask LiveServerApi for a text and put it
 * on the clipboard only when the reply has no error and is non-empty. Image shares collect links
 * from a Goods, download them on an IO thread in DownLoadImages, then copy the share text and
 * start the share intent on the UI thread.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.lzy.okgo.OkGo;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper;
import com.galvito.pilaipiwang.util.ShareImageToWXMoments;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * @Description: 分享相关
 */
public abstract class BaseShareDialog extends BaseDialog {

    /**
     * Used both to create the IWXAPI and to register before each mini-program share.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Kept as an Activity because the download callback starts share intents with it.
     */
    private Activity context;
    protected String title;
    protected String content;
    protected String url;
    protected String urlImage;
    private IWXAPI iwxapi;
    protected String descriptionText;
    private LiveServerApi mServerApi;

    public void setDescriptionText(String text) {
        descriptionText = text;
    }

    public BaseShareDialog(Activity context) {
        super(context);

        this.context = context;

        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        mServerApi = new LiveServerApi(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    /**
     * 复制直播口令
     *
     * @param live
     */
    public void liveCommend(Live live) {
        // Passes 2 as the type where goodsCommend passes 0; on an error or an empty text nothing
        // is copied and no toast shows.
        mServerApi.getCommandString(live.getRoomID(), 2, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                if (!response.hasError()) {
                    String text = response.get();
                    if (!StringUtil.isEmpty(text)) {
                        DeviceUtil.copyText(context, text);
                        PPToast.show("已复制");
                    }
                }
            }
        });
    }

    /**
     * 复制商品口令
     */
    public void goodsCommend(Goods goods) {
        mServerApi.getCommandString(goods.getGoodsdId(), 0, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                if (!response.hasError()) {
                    String text = response.get();
                    if (!StringUtil.isEmpty(text)) {
                        DeviceUtil.copyText(context, text);
                        PPToast.show("已复制");
                    }
                }
            }
        });
    }


    public void liveShareMiniAppWxFriend(Live live) {
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            PPToast.show(context.getResources().getString(R.string.not_install_wechat));
            return;
        }
        // Nothing is shared when registerApp fails or live is null.
        if (iwxapi.registerApp(WX_APP_ID)) {
            if (live != null) {
                PPToast.show("分享操作正在后台进行...");

                String path = String.format("/live/pages/live/live?liveId=%s&shareBy=1", live.getRoomID());

                User user = AccountManager.getInstance().getUser();

                // With room id 123 and logged-in user 45 the path becomes
                // /live/pages/live/live?liveId=123&shareBy=1&shareUserId=45; with no user the
                // shareUserId part is left off.
                if (user != null) {
                    path = String.format("/live/pages/live/live?liveId=%s&shareBy=1&shareUserId=%s",
                            live.getRoomID(), user.getUserId());
                }

                ShareHelper.shareWXMiniApp(context, title, content, url, urlImage, path);
            }

        }
    }

    public void goodsShareMiniAppWxFriend(Goods goods) {
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            PPToast.show(context.getResources().getString(R.string.not_install_wechat));
            return;
        }
        // The store id is joined to an empty string, so it is formatted as text whatever its type.
        String path = String.format("/goods/pages/goods/detail/detail?goods_id=%s&store_id=%s", goods.getGoodsdId(), goods.getStoreId() + "");
        if (iwxapi.registerApp(WX_APP_ID)) {
            PPToast.show("分享操作正在后台进行...");

            ShareHelper.shareWXMiniApp(context, title, content, url, urlImage, path);
        }
    }

    public void goodsShareMonents() {
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            PPToast.show(context.getResources().getString(R.string.not_install_wechat));
            return;
        }
        ShareHelper.shareWX(1, context, title, content, url, urlImage);
    }

    public void liveShareMonents(Live currentLive, ShareImageToWXMoments.OnShareStatusListener listener) {
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            PPToast.show(context.getResources().getString(R.string.not_install_wechat));
            return;
        }
        // Builds a share bitmap for the live from its room QR image; the given listener is handed
        // to ShareImageToWXMoments, which carries out the rest.
        ShareImageToWXMoments moments = new ShareImageToWXMoments(context);
        moments.setListener(listener);
        moments.createMiniAppBitmap(currentLive, ShareHelper.getQrcodeImage(0, currentLive.getRoomID()), 1);
    }

    /**
     * Empty hooks that subclasses can override to react to activity callbacks.
     */
    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void copyUrl() {
        if (!TextUtils.isEmpty(url)) {
            DeviceUtil.copyText(context, url);
            PPToast.show("已复制");
        }
    }

    public void shareQQFriend() {
    }

    public void shareQQZone() {
    }

    public void shareWXMomentsImages(Goods goods, int flag) {
        if (flag == 1) {
            PPToast.show("图片下载中...");
        }
        ArrayList<GoodsImage> images = goods.getImages();
        ArrayList<String> imageUrls = new ArrayList<>();
        // Flag 0 takes at most 5 images and any other flag at most 9. A goods with 7 images gives
        // 5 with flag 0 and all 7 with flag 1. Only flag 1 shows the downloading toast.
        int size = flag == 0 ? 5 : 9;

        size = Math.min(size, images.size());
        for (int i = 0; i < size; i++) {
            imageUrls.add(images.get(i).getImageSpec960());
        }
        RxUtil.executeAsyncTask(new DownLoadImages(flag, imageUrls));
    }

    @Override
    public int getContentView(int tag) {
        return 0;
    }

    /**
     * Downloads each link into the app's image folder and scans it into the media store, then
     * shares the result on the UI thread.
     */
    private class DownLoadImages extends RxAsyncTask<ArrayList<String>, ArrayList<File>> {
        private int flag;

        public DownLoadImages(int flag, ArrayList<String> args) {
            super(args);
            this.flag = flag;
        }

        @Override
        public ArrayList<File> doInIOThread(ArrayList<String> args) {
            ArrayList<File> files = new ArrayList<>();
            // Any exception ends the whole loop, and the files gathered before it are still
            // returned.
            try {
                for (int i = 0; i < args.size(); i++) {
                    String url = args.get(i);
                    // 下载并保存到文件中
                    URL tmpUrl = new URL(url);
                    String path = tmpUrl.getPath();
                    // The file is named after the last segment of the link's path. For example,
                    // /a/b/pic.jpg is saved as pic.jpg, and two links ending in the same name
                    // write to one file.
                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    byte[] bytes = OkGo.get(url)
                            .tag(this)
                            .execute()
                            .body()
                            .bytes();
                    String dir = MyApp.getInstance().getImageDownPath();
                    String downloadPath = dir + File.separator + fileName;
                    // An empty body writes nothing, yet a file already at that path from an
                    // earlier download is still counted.
                    if (null != bytes && bytes.length > 0) {
                        FileUtils.writeFile(bytes, downloadPath);
                    }
                    File file = new File(downloadPath);
                    if (file.exists()) {
                        files.add(file);
                        ImageUtils.scanFile(context, file);
                        Thread.sleep(100);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return files;
        }

        @Override
        public void doInUIThread(ArrayList<File> apResponse) {
            // With no files, nothing is copied or shared.
            if (ArrayUtil.isEmpty(apResponse)) {
                return;
            }
            // A null title or descriptionText appears as the text null in the copied text.
            String shareText = title + "\n" + descriptionText;
            PPLog.d("copyShareText", shareText);

            // Flag 1 shares only the first downloaded image, while other flags pass the full list
            // to ShareHelper.
            if (flag == 1) {
                DeviceUtil.copyText(context, shareText);
                PPToast.show(context.getString(R.string.down_success_for_image_path));
                if (apResponse.size() > 0) {
                    ArrayList<File> singleImage = new ArrayList<>();
                    singleImage.add(apResponse.get(0));
                    Intent intent = ShareHelper.shareWxMonentsImages(context, singleImage, title, flag);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            } else {
                // 复制文案
                DeviceUtil.copyText(context, shareText);
                PPToast.show("分享内容已复制到粘贴板");
                Intent intent = ShareHelper.shareWxMonentsImages(context, apResponse, title, flag);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Errors are ignored, so a failed task ends without any message.
         */
        @Override
        public void onError(Throwable e) {

        }
    }
}
