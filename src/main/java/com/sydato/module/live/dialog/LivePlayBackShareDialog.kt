/*
 * Offers four share actions for one goods item: copying a server-made share command, sending a
 * WeChat mini-program card to a friend, posting a link to Moments, and saving its explain video.
 * setGoodsData must be called before any click, because each action does nothing when no goods is
 * set. The command and video actions show a reused progress dialog while their async work runs and
 * hide it in their callbacks. Dismissing cancels the pending command request.
 */
package com.sydato.module.live.dialog

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.util.PhotoAlbumUtil
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.R
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.net.GoodsApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LivePlayBackShareDialog(
    context: Context
) : PPDialog(context, com.galvito.pilaipiwang.R.layout.dialog_share_live_play_back, true), View.OnClickListener {

    /**
     * Single request object, so dismiss can cancel whatever command request is still pending.
     */
    private val mPPRequest = PPRequest()
    /**
     * Created on first use by showLoadingDialog and reused afterwards.
     */
    private var mProgressDialog: PPProgressDialog? = null

    /**
     * Stays null until setGoodsData; every share path checks it and returns early when it is null.
     */
    private var mGoods: Goods? = null

    private val mIvCancel: ImageView = findViewById(R.id.iv_cancel)
    private val mVShareCommand: View = findViewById(com.galvito.pilaipiwang.R.id.share_command)
    private val mVShareWxFriend: View = findViewById(com.galvito.pilaipiwang.R.id.share_wx_friend)
    private val mVShareWxMoments: View = findViewById(com.galvito.pilaipiwang.R.id.share_wx_moments)
    private val mVShareDownloadVideo: View = findViewById(com.galvito.pilaipiwang.R.id.share_download_video)

    init {
        mIvCancel.setOnClickListener(this)
        mVShareCommand.setOnClickListener(this)
        mVShareWxFriend.setOnClickListener(this)
        mVShareWxMoments.setOnClickListener(this)
        mVShareDownloadVideo.setOnClickListener(this)
    }


    fun setGoodsData(goods: Goods?) {
        mGoods = goods
    }

    /**
     * Routes each click to one action. The click is tracked after the when block, so taps on
     * cancel and on unknown ids are tracked too.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> {
                dismiss()
            }
            com.galvito.pilaipiwang.R.id.share_command -> {
                getGoodsCommend()
            }
            com.galvito.pilaipiwang.R.id.share_wx_friend -> {
                shareWxMiniAppFriend()
            }
            com.galvito.pilaipiwang.R.id.share_wx_moments -> {
                sharWxUrlMoments()
            }
            com.galvito.pilaipiwang.R.id.share_download_video -> {
                // Permission is asked for on each tap. If it is granted but the goods or its video
                // URL is null, nothing happens and no message is shown.
                PPPermission.with(getContext())
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request { _, allGranted ->
                        if (allGranted) {
                            mGoods?.explainVideoUrl?.let {
                                downLoadVideo(it)
                            }
                        } else {
                            PPToast.show("存储权限被拒，请在设置中打开存储权限")
                        }
                    }
            }
            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Fetches the command text, copies it to the clipboard and closes the dialog. An empty or null
     * result hides the loader but leaves the dialog open with no toast.
     */
    private fun getGoodsCommend() {
        if (mGoods == null) {
            return
        }
        showLoadingDialog()
        val param = GoodsApi.createGoodsCommandParam(mGoods?.goodsdId.toString(), 0)
        mPPRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                PPToast.show("分享失败")
                return@excute
            }
            // The response is read by the same param's tag, so the param built above must be the
            // one executed.
            val goodsCommandResult = it.getData<String>(param.tag)
            if (!goodsCommandResult.isNullOrEmpty()) {
                ClipboardUtil.copyText(context, goodsCommandResult)
                PPToast.show("已复制")
                dismiss()
            }
        }
    }

    /**
     * Downloads the 180 image, then shares the link with it. The share is tracked before the image
     * check, so an item without that image is tracked but nothing is shared and the dialog stays
     * open.
     */
    private fun sharWxUrlMoments() {
        if (mGoods == null) {
            return
        }
        SensorsDataUtil.trackProductForward(mGoods!!, "微信朋友圈", 0f)
        val content = "新款到货，疯抢中！${mGoods?.wapLink}"
        if (!mGoods?.defaultImage?.imageSpec180.isNullOrEmpty()) {
            Mario.with(
                context
            ).url(
                mGoods?.defaultImage?.imageSpec180
            ).asBitmap(object : SingleConfig.BitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    PPWxShareUtils.shareWxUrl(
                        context,
                        2,
                        mGoods?.description,
                        content,
                        mGoods?.wapLink,
                        bitmap
                    )
                }

                override fun onFail() {
                    PPToast.show("分享失败")
                }
            })
            // Runs right after the load starts, before the bitmap arrives. The callback still
            // shares or toasts after the dialog has closed, because dismiss cancels only
            // mPPRequest.
            dismiss()
        }
    }

    /**
     * Like the Moments path, but it sends a mini-program card. The card's path carries goods_id
     * and store_id as query parameters, and the release flag from PPBuildConfig is passed to the
     * share call.
     */
    private fun shareWxMiniAppFriend() {
        if (mGoods == null) {
            return
        }
        SensorsDataUtil.trackProductForward(mGoods!!, "微信好友", 0f)
        val path = "/goods/pages/goods/detail/detail?goods_id=${mGoods?.goodsdId.toString()}&store_id=${mGoods?.storeId.toString()}"
        val content = "新款到货，疯抢中！${mGoods?.wapLink}"
        if (!mGoods?.defaultImage?.imageSpec180.isNullOrEmpty()) {
            Mario.with(
                context
            ).url(
                mGoods?.defaultImage?.imageSpec180
            ).asBitmap(object : SingleConfig.BitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    PPWxShareUtils.shareWXMiniApp(
                        context,
                        path,
                        mGoods?.description,
                        content,
                        bitmap,
                        PPBuildConfig.isRelease()
                    )
                }

                override fun onFail() {
                    PPToast.show("分享失败")
                }
            })
            dismiss()
        }
    }

    /**
     * Saves through the application-level PPContext.context rather than the dialog's context. The
     * boolean result picks the success or retry toast.
     */
    private fun downLoadVideo(url: String) {
        showLoadingDialog("下载中，请稍后…")
        PhotoAlbumUtil.saveVideo(
            PPContext.context,
            url
        ) { result, _ ->
            dismissLoadingDialog()
            if (result) {
                PPToast.show("保存成功")
            } else {
                PPToast.show("保存失败，请重试")
            }
        }
    }

    /**
     * Reuses one dialog and resets its message on every call. Both back press and an outside touch
     * can cancel it, and that does not cancel the underlying work.
     */
    private fun showLoadingDialog(content: String = "加载中，请稍后…") {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage(content)
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        // Does nothing if the loader was never created.
        mProgressDialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(it)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelled after super.dismiss, so closing by any path (cancel icon, a finished share, or
        // the framework) drops the command request.
        mPPRequest.cancel()
    }
}
