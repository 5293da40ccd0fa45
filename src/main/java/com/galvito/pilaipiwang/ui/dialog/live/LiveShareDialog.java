/*
 * Shares a live room through the WeChat options of the inherited ShareDialog, which gets the
 * title, content, url and image and calls back into this instance as its share-type listener. A
 * friend share sends a mini-program card whose path carries the room ID and, for a logged-in user,
 * that user's ID. A Moments share dismisses the dialog and has ShareImageToWXMoments build a
 * mini-program QR bitmap for the room, reporting progress through a status listener. The command
 * option is handed to the caller's onShareListener.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.app.Activity;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.ui.dialog.common.ShareDialog;
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper;
import com.galvito.pilaipiwang.util.ShareImageToWXMoments;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LiveShareDialog extends ShareDialog implements ShareDialog.OnShareTypeListener {
    public static final int SHARE_TYPE_LIVE = 3;

    private String url;
    private String subtitle;
    private String content;
    private String urlImage;
    private String title;
    private Live live;
    private Activity mContext;
    private IWXAPI iwxapi;
    private onShareListener mOnShareListener;

    /**
     * Keeps its own copies of the share fields because the WeChat handlers below read them
     * directly. setListener(this) routes the base dialog's button taps to the overrides in this
     * class, and the Moments tab label is replaced after super has set up the views.
     */
    public LiveShareDialog(Activity context, String title, String subtitle, String content, String url, String urlImage, Live live, int shareType, onShareListener mOnShareListener) {
        super(context, title, content, url, urlImage, shareType);
        this.url = url;
        this.subtitle = subtitle;
        this.content = content;
        this.urlImage = urlImage;
        this.title = title;
        this.live = live;
        this.mContext = context;
        // Only creates the WeChat API handle; registerApp is called again on each friend share
        // before anything is sent.
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        this.mOnShareListener = mOnShareListener;
        setListener(this);
        setTvMomentsText("朋友圈");
    }

    @Override
    public void onShareWXFriend() {
        if (null != iwxapi && iwxapi.isWXAppInstalled()) {
            // A failed registration or a missing live room ends the share silently, with no toast
            // and the dialog left open.
            if (!iwxapi.registerApp("YOUR_WX_APP_ID") ||
                    live == null) {
                return;
            }

            PPToast.show("分享操作正在后台进行...");
            // Anonymous example: room ID 88 gives "/live/pages/live/live?liveId=88&shareBy=1".
            String path = String.format("/live/pages/live/live?liveId=%s&shareBy=1", live.getRoomID());
            User user = AccountManager.getInstance().getUser();
            if (user != null) {
                // With a logged-in user u7 the same room gives
                // "...liveId=88&shareBy=1&shareUserId=u7", so the share can be linked to its
                // sender.
                path = String.format("/live/pages/live/live?liveId=%s&shareBy=1&shareUserId=%s", live.getRoomID(), user.getUserId());
            }

            ShareHelper.shareWXMiniApp(mContext, title, content, url, urlImage, path);
        } else {
            PPToast.show(mContext.getResources().getString(R.string.not_install_wechat));
        }
    }

    @Override
    public void onShareWXMoments() {
        // Dismisses before the null check, so the dialog closes even when there is no live room to
        // share.
        dismiss();
        if (live == null) {
            return;
        }
        // The same value 1 is passed to createMiniAppBitmap below, so the QR image and the
        // generated bitmap use matching settings.
        String qrcodeImage = ShareHelper.getQrcodeImage(1, live.getRoomID());
        ShareImageToWXMoments shareImageToWXMoments = new ShareImageToWXMoments(mContext);
        // Each status callback calls dismiss again. onStart also records a share operation with
        // the analytics helper.
        shareImageToWXMoments.setListener(new ShareImageToWXMoments.OnShareStatusListener() {
            @Override
            public void onStart() {
                PPToast.show("分享操作正在后台进行...");
                dismiss();
                SensorsDataUtil.taskPushLiveOperation("分享");
            }

            @Override
            public void onResourceReady() {
                dismiss();
            }

            @Override
            public void onLoadFailed() {
                PPToast.show("创建小程序二维码失败...");
                dismiss();
            }
        });
        shareImageToWXMoments.createMiniAppBitmap(live, qrcodeImage, 1);
    }

    @Override
    public void onShareBigImg() {

    }

    @Override
    public void onShareFriend(Goods goods, BuyerInfo chatInfo) {

    }

    @Override
    public void onShareWXMomentsImages() {

    }

    @Override
    public void onShareQQ() {

    }

    private void shareQzone() {

    }

    @Override
    public void onShareQQzone() {
        PPToast.show("分享操作正在后台进行...");
        shareQzone();
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onShareCommand() {
        // Without a listener the command option does nothing.
        if (mOnShareListener != null) {
            mOnShareListener.onShareCommand();
        }
    }

    /**
     * Callback through which the owning screen handles the command-style share itself.
     */
    public interface onShareListener {
        void onShareCommand();
    }
}
