/*
 * Shows a full-screen share picker and carries out the option the user chooses. onCreate reads the
 * title, text, link, image, store id, share type and an optional goods or live room from the
 * launching intent, then opens a ShareDialog with this activity as its OnShareTypeListener. Each
 * callback then does one of these: hands off to ShareHelper for a WeChat link, mini-program or
 * moments share; fetches a command string from LiveServerApi and copies it to the clipboard;
 * downloads goods images on a background thread; or starts another activity. Most paths end in
 * closeShareActivity, which finishes the activity 300 ms later through mHandler. The static
 * launcher methods set which extras, and so which share type, onCreate receives.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.lzy.okgo.OkGo;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.SharePreviewActivity;
import com.galvito.pilaipiwang.util.ShareImageToWXMoments;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity implements ShareDialog.OnShareTypeListener {
    private LiveServerApi mServerApi;
    /**
     * Intent key for the store id. onCreate checks only whether this key is present, not its
     * value, so any launcher that sets it gets the live-style dialog layout even when the share
     * type is 0.
     */
    private static final String STORE_ID = "store_id";

    private static final String SUBJECT_ID = "subject_id";
    private static final String PARAM_SHARE_TYPE = "share_type";
    private static final String PARAM_SHARE_LIVE = "share_live";
    private static final String GOODS_INFO = "goods";

    private IWXAPI iwxapi;
    private ShareDialog mShareDialog;
    private ExProgressDialog mDialog;
    /**
     * True between onResume and onPause. closeShareActivity uses it to decide whether to dismiss
     * the dialog, and timeOutClose uses it to decide whether to finish.
     */
    private boolean isResume;

    private Goods mGoods;

    /**
     * mStoreID comes from the intent extra, but onCreate replaces it with the goods' own store id
     * when a goods extra is present. mGoodsId is set only from that goods extra.
     */
    private String url, content, title, urlImage, mStoreID, mGoodsId,mSubjectId;
    /**
     * Stays 0 when no share type extra is given. The value 2 is tested next to
     * SHARE_TYPE_PLAY_LIVE in onCreate and onShareCommand, though no constant names it.
     */
    private int mShareType;

    private Live mLive;

    //分享目的地
    public static final int SHARE_TYPE_PLAY_LIVE = 1;
    //测试是否已复制指令
    public static boolean SHARE_COPY = false;
    public static final int SHARE_TYPE_WAP = 3;

    public static final int SHARE_TYPE_GOODS = 4;

    public static final int SHARE_TYPE_STORE = 5;

    public static final int SHARE_TYPE_SUBJECT = 7;

    /**
     * what codes for mHandler. The moments bitmap listener sends them so the progress dialog is
     * shown and hidden through the handler.
     */
    private static final int MESSAGE_SHOW_DIALOG = 1;
    private static final int MESSAGE_HIDE_DIALOG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Only creates the API object. registerApp is called later, in onShareWXFriend, before
        // anything is sent.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mServerApi = new LiveServerApi(this);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");
        urlImage = intent.getStringExtra("urlImage");
        mStoreID = intent.getStringExtra(STORE_ID);
        // Defaults to 0 for launchers that put no share type, such as the two share overloads.
        mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, 0);

        if (intent.hasExtra(PARAM_SHARE_LIVE)) {
            mLive = (Live) intent.getSerializableExtra(PARAM_SHARE_LIVE);
        }

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);

        // A goods extra overrides any store id extra, so goods shares and commands use the goods'
        // own store.
        if (intent.hasExtra(GOODS_INFO)) {
            mGoods = (Goods) intent.getSerializableExtra(GOODS_INFO);
            mGoodsId = mGoods.getGoodsdId();
            mStoreID = mGoods.getStoreId();
        }
        // Built after mGoods is resolved because the dialog receives it; mGoods is null for store,
        // WAP and live shares.
        mShareDialog = new ShareDialog(this, mGoods, mShareType);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setListener(this);

        // Picks the live-style layout by type or by the mere presence of STORE_ID. Example:
        // share(..., storeId) arrives with type 0 but with a STORE_ID extra, so this branch runs.
        // shareStore (type 5) also sets STORE_ID and lands here too. shareGoods (type 4, no
        // STORE_ID) skips it and shows the image options below.
        if (mShareType == SHARE_TYPE_PLAY_LIVE || mShareType == 2 || mShareType == SHARE_TYPE_WAP
                || intent.hasExtra(STORE_ID)
                ) {
            //分享直播间(直播，商店，首页)
            mShareDialog.shareLiveInitView();
        }

        if (mShareType == SHARE_TYPE_GOODS){
            //分享商品
            mShareDialog.showShareImages();
        }

        // Only a live room share relabels the moments option.
        if (mShareType == SHARE_TYPE_PLAY_LIVE){
            mShareDialog.setTvMomentsText("朋友圈");
        }
        mShareDialog.show();
    }

    /**
     * 关闭分享弹窗
     */
    private void closeShareActivity() {
        // After onPause the dialog is left alone and only the delayed finish below runs.
        if (mShareDialog != null && isResume) {
            mShareDialog.dismiss();
        }
        // The finish is deferred 300 ms, so code after this call still runs on a live activity.
        // For example, downloadImages starts the share intent right after calling this.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareActivity.this.finish();
            }
        }, 300);
    }

    /**
     * Finishes after 2 s, but only if the activity is still resumed at that moment. If the share
     * target has moved it to the background, it is not finished here.
     */
    private void timeOutClose() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        ShareActivity.this.finish();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Created during field initialisation with no Looper argument, so it runs on the thread that
     * builds the activity, the main thread. Returning false adds no handling beyond the two cases.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_DIALOG:
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    break;
                case MESSAGE_HIDE_DIALOG:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onShareWXFriend() {
        // A missing iwxapi or a missing WeChat app both end with the not-installed toast and a
        // close.
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            PPToast.show("分享操作正在后台进行...");
            String miniPath = "";
            // If registration fails, the activity closes with no message.
            if (iwxapi.registerApp("YOUR_WECHAT_APP_ID")) {

                // Builds a mini-program path for each share type. Example: goods id g1 and store
                // s1 give /goods/pages/goods/detail/detail?goods_id=g1&store_id=s1&shareBy=1. A
                // type with no matching case, or with missing ids, leaves the path empty.
                switch (mShareType){
                    case SHARE_TYPE_GOODS:
                        if (!TextUtils.isEmpty(mStoreID) && !TextUtils.isEmpty(mGoodsId)) {
                            SensorsDataUtil.trackProductForward(mGoods, "微信",0f);
                            miniPath = String.format("/goods/pages/goods/detail/detail?goods_id=%s&store_id=%s&shareBy=1", mGoodsId, String.valueOf(mStoreID));
                        }
                        break;
                    case SHARE_TYPE_STORE:
                        if (!TextUtils.isEmpty(mStoreID)) {
                            miniPath = String.format("/store/pages/detail/detail?store_id=%s&shareBy=1", String.valueOf(mStoreID));
                        }
                        break;
                    case SHARE_TYPE_PLAY_LIVE:
                        if (mLive!=null){
                            miniPath = String.format("/live/pages/live/live?liveId=%s&shareBy=1", mLive.getRoomID());

                            // When a user is logged in, the path is rebuilt with shareUserId
                            // added; otherwise the plain live path stays.
                            User user = AccountManager.getInstance().getUser();
                            if (user!=null){
                                miniPath = String.format("/live/pages/live/live?liveId=%s&shareBy=1&shareUserId=%s", mLive.getRoomID(),user.getUserId());
                            }
                        }
                        break;
                    case SHARE_TYPE_SUBJECT://专辑分享
                        if (!TextUtils.isEmpty(mSubjectId)) {
                            miniPath = String.format("/home/pages/subject-detail/subject-detail?subjectId=%s&shareBy=1", mSubjectId);
                        }
                        break;
                }

                // A non-empty path sends a mini-program card, which also carries the link, title,
                // text and image.
                if (!TextUtils.isEmpty(miniPath)) {
                    ShareHelper.shareWXMiniApp(this, title, content, url, urlImage, miniPath);
                }

                // SHARE_TYPE_WAP has no case above, so its path is always empty and it falls
                // through to a plain link share. The first argument is 0 here and 1 in
                // onShareWXMoments.
                if (TextUtils.isEmpty(miniPath) && mShareType == SHARE_TYPE_WAP) {
                    ShareHelper.shareWX(0, this, title, content, url, urlImage);
                    closeShareActivity();
                    return;
                }
                closeShareActivity();
            }else {
                closeShareActivity();
            }
        } else {
            PPToast.show(getString(R.string.not_install_wechat));
            closeShareActivity();
        }
    }

    @Override
    public void onShareWXMoments() {
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            PPToast.show("分享操作正在后台进行...");
            // Any type other than live room shares the link with first argument 1. A live room
            // instead has a bitmap rendered with a QR code.
            if (mShareType != SHARE_TYPE_PLAY_LIVE) {
                SensorsDataUtil.trackProductForward(mGoods, "微信", 0f);
                ShareHelper.shareWX(1, this, title, content, url, urlImage);
                closeShareActivity();
            } else {
                if (mLive != null) {
                    ShareImageToWXMoments shareImageToWXMoments = new ShareImageToWXMoments(this);
                    // The start and finish callbacks post show and hide messages to mHandler. Both
                    // the ready and the failed callbacks close the activity, so the bitmap path
                    // needs no timeout of its own.
                    shareImageToWXMoments.setListener(new ShareImageToWXMoments.OnShareStatusListener() {
                        @Override
                        public void onStart() {
                            mHandler.sendEmptyMessage(MESSAGE_SHOW_DIALOG);
                        }

                        @Override
                        public void onResourceReady() {
                            mHandler.sendEmptyMessage(MESSAGE_HIDE_DIALOG);
                            closeShareActivity();
                        }

                        @Override
                        public void onLoadFailed() {
                            mHandler.sendEmptyMessage(MESSAGE_HIDE_DIALOG);
                            closeShareActivity();
                        }
                    });
                    // Posted to mHandler, so it runs on the main thread after this callback
                    // returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Gets the QR code image for the room with first argument 0, then
                            // renders it with 1.
                            String qrcodeImage = ShareHelper.getQrcodeImage(0, mLive.getRoomID());
                            shareImageToWXMoments.createMiniAppBitmap(mLive, qrcodeImage, 1);
                        }
                    });
                }
            }
        } else {
            PPToast.show(getString(R.string.not_install_wechat));
            closeShareActivity();
        }
    }

    @Override
    public void onShareWXMomentsImages() {
        // A null iwxapi is handled the same way as WeChat not being installed.
        if (iwxapi == null) {
            PPToast.show(getString(R.string.not_install_wechat));
            closeShareActivity();
            return;
        }
        if (iwxapi.isWXAppInstalled()) {
            if (mGoods != null) {
                ArrayList<GoodsImage> images = mGoods.getImages();

                ArrayList<String> list = new ArrayList<>();
                // Caps the share at nine images. Twelve images give the first 9 and three give all
                // 3, each at the 960 spec.
                int min = Math.min(9, images.size());
                for (int i = 0; i < min; i++) {
                    list.add(images.get(i).getImageSpec960());
                }
                downloadImages(list);
            }
        } else {
            PPToast.show(getString(R.string.not_install_wechat));
            closeShareActivity();
        }
    }

    @Override
    public void onShareQQ() {

    }

    @Override
    public void onShareQQzone() {
        SensorsDataUtil.trackProductForward(mGoods, "QQ", 0f);
        PPToast.show("分享操作正在后台进行...");
        shareQzone();
        // Uses the 2-second timed close rather than closeShareActivity, so the activity finishes
        // only if it is back in the foreground by then.
        timeOutClose();
    }

    @Override
    public void onShareBigImg() {
        // The preview activity is started before the delayed finish is scheduled.
        startActivity(SharePreviewActivity.getIntent(this, mGoods));
        closeShareActivity();
    }

    @Override
    public void onCancel() {
        closeShareActivity();
    }

    @Override
    public void onShareCommand() {
        // Chooses the command source. A live room (type 1 or 2) uses the room id with kind 2.
        // Otherwise a goods uses its goods id with kind 0, and failing that the store id uses kind
        // 1. Example: shareStore gives type 5 with no goods, so the store branch with kind 1 runs.
        if (mShareType == SHARE_TYPE_PLAY_LIVE || mShareType == 2) {
            if (mLive != null) {
                mServerApi.getCommandString(mLive.getRoomID(), 2, new ApiListener<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                        // Only a non-empty command string is copied, and the activity closes only
                        // after that copy.
                        if (!response.hasError()) {
                            String cmdString = response.get();
                            if (!StringUtil.isEmpty(cmdString)) {
                                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip has a null label; only the text matters.
                                manager.setPrimaryClip(ClipData.newPlainText(null, cmdString));
                                PPToast.show("已复制");
                                // Public and static, so the flag outlives this activity instance.
                                SHARE_COPY = true;
                                closeShareActivity();
                            }
                        }
                    }
                });
            } else {
                PPToast.show("不支持的口令");
                closeShareActivity();
            }
        } else if (mGoods != null) {
            mServerApi.getCommandString(mGoods.getGoodsdId(), 0, new ApiListener<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    if (!response.hasError()) {
                        String cmdString = response.get();
                        if (!StringUtil.isEmpty(cmdString)) {
                            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            manager.setPrimaryClip(ClipData.newPlainText(null, cmdString));
                            PPToast.show("已复制");
                            SHARE_COPY = true;
                            closeShareActivity();
                        }
                    }
                }
            });
        } else {
            // With no live room, goods or store id there is nothing to request, so the command is
            // reported as unsupported.
            if (TextUtils.isEmpty(mStoreID)) {
                PPToast.show("不支持的口令");
                closeShareActivity();
                return;
            }
            mServerApi.getCommandString(mStoreID, 1, new ApiListener<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    if (!response.hasError()) {
                        String cmdString = response.get();
                        if (!StringUtil.isEmpty(cmdString)) {
                            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            manager.setPrimaryClip(ClipData.newPlainText(null, cmdString));
                            PPToast.show("已复制");
                            SHARE_COPY = true;
                            closeShareActivity();
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享好友
     */
    @Override
    public void onShareFriend(Goods info, BuyerInfo buyerinfo) {
        // Opens a chat carrying the goods, addressed by the buyer's user id, then closes.
        startActivity(TencentChatActivity.shareGoods(this, info, buyerinfo.getUserid()));
        closeShareActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending show and hide messages so mDialog is not touched after destroy.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_HIDE_DIALOG);
            mHandler.removeMessages(MESSAGE_SHOW_DIALOG);
        }
    }

    /**
     * Sets no share type, so onCreate sees 0. The STORE_ID extra still selects the live-style
     * layout, and commands use the store branch.
     */
    public static void share(Activity activity, String title, String content, String url, String urlImage, String storeId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("urlImage", urlImage);
        intent.putExtra(STORE_ID, storeId);
        activity.startActivity(intent);
    }

    /**
     * Type 5 makes onShareWXFriend build the store mini-program path from storeId.
     */
    public static void shareStore(Activity activity, String title, String content, String url, String urlImage, String storeId) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("urlImage", urlImage);
        intent.putExtra(STORE_ID, storeId);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_STORE);
        activity.startActivity(intent);
    }

    /**
     * Type 3 makes onShareWXFriend fall back to a plain link share.
     */
    public static void shareWap(Activity activity, String title, String content, String url, String urlImage) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("urlImage", urlImage);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_WAP);
        activity.startActivity(intent);
    }

    /**
     * Sets no share type. If a goods is given, onCreate still takes its goods id and store id from
     * it.
     */
    public static void share(Activity activity, String title, String content, String url, String urlImage, Goods info) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("urlImage", urlImage);
        if (info != null) {
            intent.putExtra(GOODS_INFO, info);
        }
        activity.startActivity(intent);
    }

    /**
     * 商品分享
     */
    public static void shareGoods(Activity activity, String title, String content, String url, String urlImage, Goods info) {
        // Type 4 turns on the image options in the dialog and the goods mini-program path.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("urlImage", urlImage);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_GOODS);
        if (info != null) {
            intent.putExtra(GOODS_INFO, info);
        }
        activity.startActivity(intent);
    }

    /**
     * 微信朋友圈分享图片
     */
    private void downloadImages(final ArrayList<String> images) {
        // Shown on the main thread before the background download starts. It is dismissed in
        // onNext or onError.
        mDialog.show();
        final ArrayList<File> files = new ArrayList<>();
        // Downloads the URLs one by one on a new thread and emits one File per URL in list order.
        // Results are delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                for (int i = 0; i < images.size(); i++) {
                    String imageUrlString = images.get(i);
                    URL url = new URL(imageUrlString);
                    String path = url.getPath();
                    int pos = path.lastIndexOf("/");
                    String name = path.substring(pos + 1, path.length());
                    // A synchronous request, which is allowed here because this runs off the main
                    // thread.
                    okhttp3.ResponseBody body = OkGo.get(imageUrlString)
                            .tag(this)//
                            .execute()
                            .body();

                    byte[] downloadBytes = body.bytes();
                    String targetPath = MyApp.getInstance().getImageDownPath() + File.separator + name;
                    // An empty body writes no file, but a File is still emitted below, so the
                    // count in onNext still matches the URL count.
                    if (downloadBytes != null && downloadBytes.length > 0) {
                        FileUtils.writeFile(downloadBytes, targetPath);
                    }
                    // Exactly one emission per URL; onNext depends on this to know when every
                    // image is done.
                    emitter.onNext(new File(targetPath));
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        files.add(file);
                        // Finishes on the count, not in onComplete. With nine URLs, the ninth
                        // onNext dismisses the dialog and starts the share.
                        if (files.size() == images.size()) {
                            mDialog.dismiss();
                            closeShareActivity();
                            // The title goes to the clipboard, and a toast reports it, before the
                            // image-share intent is built.
                            DeviceUtil.copyText(ShareActivity.this, title);
                            PPToast.show("分享内容已复制到粘贴板");
                            // The helper may return null, and then no activity is started.
                            Intent intent = ShareHelper.shareWxMonentsImages(ShareActivity.this, files, title, 1);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDialog.dismiss();
                        PPToast.show("分享失败");
                        closeShareActivity();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void shareQzone() {
    }
}
