/*
 * Shows a bottom sheet that lets a seller share a live room three ways: as a text command fetched
 * from the server and copied, as a WeChat mini-program card sent to a friend, or as a generated
 * image for WeChat Moments. Each option's view sends its click to onClick, which dispatches to one
 * private share method. Both WeChat paths first use the IWXAPI created in init to check that
 * WeChat is installed, and every path reads room fields from the SellerLiveModel passed in. The
 * sheet dismisses itself once a share is handed off or copied, but a failed command request leaves
 * it open.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.View
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.net.LiveServerApi
import com.galvito.pilaipiwang.ui.dialog.common.ShareHelper
import com.galvito.pilaipiwang.util.ShareImageToWXMoments
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SellerLiveShareSheet(
    val mContext: Context,
    val mSellerLive: SellerLiveModel
) : PPDialog(
    mContext,
    R.layout.dialog_seller_live_share_sheet_layout,
    true,
    false
), View.OnClickListener {

    /**
     * Created once in init and used by both WeChat paths only to test whether WeChat is installed;
     * a null value counts as not installed.
     */
    private var iwxapi: IWXAPI? = null

    init {
        findViewById<View>(R.id.ll_share_by_token).setOnClickListener(this)
        findViewById<View>(R.id.ll_share_by_wx_friend).setOnClickListener(this)
        findViewById<View>(R.id.ll_share_by_wx_monent).setOnClickListener(this)

        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
    }

    override fun onClick(v: View?) {
        // A share method is dispatched only when isFastDoubleClick(500L) returns true, while the
        // tracking call below runs for every click either way.
        if (ButtonClickUtils.isFastDoubleClick(500L)) {
            when (v?.id) {
                R.id.ll_share_by_token -> {
                    shareByToken()
                }
                R.id.ll_share_by_wx_friend -> {
                    shareByWxFriend()
                }
                R.id.ll_share_by_wx_monent -> {
                    shareByWxMonent()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun shareByToken() {
        val request = PPRequestProvider.get().mGlobalRequest
        // A null roomId is sent as an empty string, and the response value is later looked up with
        // this param's tag.
        val param = LiveServerApi.createShareCommandParam(mSellerLive.roomId ?: "", 2)
        // The callback has three outcomes: a request exception shows its message, a non-blank
        // token is copied and the sheet closes, and a null or blank token shows a retry message
        // while the sheet stays open.
        request.excute(PPParamSet(param)) { res ->
            if (res.hasException()) {
                PPToast.show(res.headExceptionMsg)
                return@excute
            }
            val token = res.getData(param.tag) as String?
            if (!token.isNullOrBlank()) {
                ClipboardUtil.copyText(context, token)
                PPToast.show("已复制")
                PPSafeDialogUtils.dismissDialogSafely(this)
            } else {
                PPToast.show("口令请求异常，请稍后重试")
            }
        }
    }

    private fun shareByWxFriend() {
        // The != true test also covers a null iwxapi, so a missing API object shows the same
        // not-installed message.
        if (iwxapi?.isWXAppInstalled != true) {
            PPToast.show(mContext.resources.getString(R.string.not_install_wechat))
            return
        }
        val url = mSellerLive.shareUrl ?: ""
        val imgPath = ImageUtil.createImageUrl(ImageUtil.DEFAULT_OBS_DEAL_PARAM_Q_80, mSellerLive.sharePic ?: "", SingleConfig.Spec.SMALL)
        val urlPath = String.format("/live/pages/live/live?liveId=%s&shareBy=1", mSellerLive.roomId ?: "")
        val userInfo = AccountManager.getInstance().user
        // A logged-in user adds shareUserId to the mini-program path. For example, roomId 123 and
        // userId 45 give /live/pages/live/live?liveId=123&shareBy=1&shareUserId=45, while with no
        // user the path ends at shareBy=1; a null userId yields an empty shareUserId value.
        val urlPath_share = if (userInfo != null) {
            String.format("/live/pages/live/live?liveId=%s&shareBy=1&shareUserId=%s", mSellerLive.roomId ?: "",userInfo.userId ?: "")
        } else {
            urlPath
        }
        ShareHelper.shareWXMiniApp(
            mContext,
            mSellerLive.roomName ?: "",
            "＃直播＃还在辛苦逛市场？快来批批网看直播拿货吧！更真实，更方便！",
            url,
            imgPath,
            urlPath_share
        )
        // The sheet closes right after the call to ShareHelper, without waiting for any result
        // from WeChat.
        PPSafeDialogUtils.dismissDialogSafely(this)
    }

    private fun shareByWxMonent() {
        if (iwxapi?.isWXAppInstalled != true) {
            PPToast.show(mContext.resources.getString(R.string.not_install_wechat))
            return
        }
        // The Moments image combines the store name, room name, cover picture and the QR code
        // image ShareHelper returns for this room, with null fields turned into empty strings.
        ShareImageToWXMoments(mContext).createMiniAppBitmap(
            mSellerLive.storeName ?: "",
            mSellerLive.roomName ?: "",
            mSellerLive.sharePic ?: "",
            ShareHelper.getQrcodeImage(1, mSellerLive.roomId)
        )
        PPSafeDialogUtils.dismissDialogSafely(this)
    }
}
