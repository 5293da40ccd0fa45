/*
 * Offers three ways to share a store from one dialog: copy a share command fetched from the server
 * to the clipboard, send a WeChat mini-program card built from the store banner, or open a share
 * preview screen. setStoreData must be called before the buttons are tapped, because each handler
 * reads the model at click time. The command fetch shows a progress dialog that is created once
 * and reused. It runs through one PPRequest, and dismiss cancels that request.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.module.storeDetail.ui.StoreSharePreviewActivity
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StoreDetailShareSheet(context: Context) : PPDialog(context, R.layout.biz_store_dialog_detail_share_layout, true) {

    /**
     * Shared by every command fetch; the dismiss override cancels it, so the request cannot
     * outlive this dialog.
     */
    private val mPPRequest = PPRequest()
    /**
     * Stays null until setStoreData is called; the command and mini-program handlers return early
     * while it is null.
     */
    private var mStoreModel: StoreModel? = null
    private var mProgressDialog: PPProgressDialog? = null


    private val mShareCommand: View = findViewById(R.id.share_command)
    private val mShareWxFriend : View = findViewById(R.id.share_wx_friend)
    private val mShareWxMoments : View = findViewById(R.id.share_wx_moments)

    init {
        mShareCommand.setOnClickListener { view ->
            getStoreCommend()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mShareWxFriend.setOnClickListener { view ->
            shareWxMiniAppFriend()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mShareWxMoments.setOnClickListener { view ->
            context.startActivity(StoreSharePreviewActivity.getIntent(context, mStoreModel))
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun setStoreData(mStoreModel: StoreModel?) {
        this.mStoreModel = mStoreModel
    }

    private fun getStoreCommend() {
        // With no store there is no id to request, so the tap is ignored and no loading dialog
        // appears.
        val storeModel = mStoreModel ?: return

        showLoadingDialog()
        // The id is sent as a string, and the second argument is always 1 from this sheet.
        val param = GoodsApi.createGoodsCommandParam(storeModel.storeId.toString(), 1)
        mPPRequest.excute(PPParamSet(param)) {
            // Hidden before any branch, so the spinner goes away on error, on empty data and on
            // success alike.
            dismissLoadingDialog()

            if (it.hasException()) {
                PPToast.show("分享失败")
                return@excute
            }

            val data = it.getData<String>(param.tag) ?: ""
            // An empty or missing command returns silently and leaves the sheet open.
            if (data.isNullOrEmpty()) {
                return@excute
            }
            ClipboardUtil.copyText(context, data)
            PPToast.show("已复制")
            // Closing only after a successful copy keeps the sheet open after a failure so the
            // user can tap again.
            dismiss()
        }
    }

    /**
     * 分享到微信
     */
    private fun shareWxMiniAppFriend() {
        val storeModel = mStoreModel ?: return
        var path =
            "store/pages/detail/detail?store_id=" + storeModel.storeId

        val user = AccountManager.getInstance().user
        if (user != null) {
            // When a user is logged in, their id is appended; for example, store 42 and user 7
            // give "store/pages/detail/detail?store_id=42&shareUserId=7".
            path =
                "store/pages/detail/detail?store_id=" + storeModel.storeId + "&shareUserId=" + user.userId
        }

        val banner = storeModel.storeBanner
        // The card needs a thumbnail bitmap, so a store without a banner shares nothing and shows
        // no message.
        if (!banner.isNullOrEmpty()) {
            val s =
                ImageUtil.createImageUrl(banner, SingleConfig.Spec.Square_450)
            // The share call runs only inside the bitmap callback, so nothing is sent until the
            // image has loaded.
            Mario.with(context)
                .url(s).asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        PPWxShareUtils.shareWXMiniApp(
                            context, path,
                            mStoreModel?.storeName + " 新款刚刚到货！",
                            "欢迎光临我的店铺！ ", bitmap, PPBuildConfig.isRelease()
                        )
                    }

                    override fun onFail() {
                        PPToast.show("分享失败")
                    }
                })
        }
    }

    private fun showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        // These settings are applied again on every show because the same instance is reused
        // across taps.
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        // Does nothing if the progress dialog was never created.
        mProgressDialog?.let { PPSafeDialogUtils.dismissDialogSafely(it) }
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismissal, whether from the handlers or from elsewhere, goes through here and
        // cancels any command fetch still in flight.
        mPPRequest.cancel()
    }
}
