/*
 * Shares the product held in mGoodsModel in several ways, one per button in the share sheet.
 * Callers set that model through setGoodsData before a button is tapped. The command and spec
 * calls go through the single mPPRequest: the shared progress dialog is shown before each call and
 * hidden in its callback, and dismiss cancels the request. Image sharing first saves up to five or
 * nine product images, then copies the description to the clipboard and offers to open WeChat.
 * Price sharing fetches shop data, closes the sheet, and lets PriceMarkupGoodsDialog pick a markup
 * that is drawn into a ShareGoodsImageView and sent as a bitmap.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.galvito.pilaipiwang.ui.activity.newstyle.SharePreviewActivity
import com.galvito.pilaipiwang.ui.dialog.share.CustomGoodsPriceDialog
import com.galvito.pilaipiwang.ui.dialog.share.OpenShareDialog
import com.galvito.pilaipiwang.ui.dialog.share.PriceMarkupGoodsDialog
import com.galvito.pilaipiwang.util.IPhotoAlbumCallback
import com.galvito.pilaipiwang.util.PhotoAlbumUtil
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.R
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.app.lib.utils.ViewUtil
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.GoodsShopModel
import com.sydato.module.goods.widget.ShareGoodsImageView
import com.sydato.net.GoodsApi
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 详情页面转发弹出框
 */
class PPGoodsDetailShareSheet(context: Context) : PPDialog(context, com.galvito.pilaipiwang.R.layout.dialog_goods_detail_share_layout, true) {
    /**
     * Each view is looked up once while the sheet is built, so every id must exist in the layout
     * passed to PPDialog, because init then sets a listener on each one.
     */
    private val mIvCancel = findViewById<ImageView>(R.id.iv_cancel)
    private val mShareCommand = findViewById<View>(com.galvito.pilaipiwang.R.id.share_command)
    private val mShareWxFriend = findViewById<View>(com.galvito.pilaipiwang.R.id.share_wx_friend)
    private val mShareWxMoments = findViewById<View>(com.galvito.pilaipiwang.R.id.share_wx_moments)
    private val mShareBigImg = findViewById<View>(com.galvito.pilaipiwang.R.id.share_big_img)
    private val mShareImgWxFriend = findViewById<View>(com.galvito.pilaipiwang.R.id.share_img_wx_friend)
    private val mShareImgWxMoments = findViewById<View>(com.galvito.pilaipiwang.R.id.share_img_wx_moments)
    private val mSharePriceWxFriend = findViewById<View>(com.galvito.pilaipiwang.R.id.share_price_wx_friend)
    private val mSharePriceWxMoments = findViewById<View>(com.galvito.pilaipiwang.R.id.share_price_wx_moments)


    // 请求
    private val mPPRequest = PPRequest()

    /**
     * Created by the first showLoadingDialog call and reused by every later load.
     */
    private var mProgressDialog: PPProgressDialog? = null

    /**
     * Stays null until setGoodsData is called. Several actions return early when it is null, and
     * every listener reads it at the moment of the tap.
     */
    internal var mGoodsModel: GoodsDetailModel? = null


    init {
        mIvCancel.setOnClickListener {
            dismiss()
        }
        mShareCommand.setOnClickListener {
            getGoodsCommend()
        }
        mShareWxFriend.setOnClickListener {
            shareWxMiniAppFriend()
        }
        mShareWxMoments.setOnClickListener {
            // This button hands the model to SharePreviewActivity instead of sharing directly, and
            // records the forward with a zero markup.
            context.startActivity(SharePreviewActivity.getIntent(context, mGoodsModel))
            SensorsDataUtil.trackProductForward(mGoodsModel, "朋友圈", 0f)
        }
        mShareBigImg.setOnClickListener {

        }
        // Type 1 means friend and type 2 means moments, and the type sets how many images are
        // saved.
        mShareImgWxFriend.setOnClickListener {
            downloadImageAndShare(1)
        }
        mShareImgWxMoments.setOnClickListener {
            downloadImageAndShare(2)
        }
        mSharePriceWxFriend.setOnClickListener {
            getGoodsSpecInfo(1)
        }
        mSharePriceWxMoments.setOnClickListener {
            getGoodsSpecInfo(2)
        }
    }

    /**
     * Replaces the model that every listener reads, so call it before the sheet is shown.
     */
    fun setGoodsData(goodsModel: GoodsDetailModel) {
        mGoodsModel = goodsModel
    }

    /**
     * 复制口令
     */
    private fun getGoodsCommend() {
        if (mGoodsModel == null) return
        // The forward is tracked before the request, so it is counted even when the command
        // request fails.
        SensorsDataUtil.trackProductForward(mGoodsModel, "批批口令", 0f)
        showLoadingDialog()
        val request = GoodsApi.createGoodsCommandParam(mGoodsModel?.goodsId.toString(), 0)
        // The loading dialog is hidden first on every result. On success the returned text is
        // copied and the sheet closes, while a null or empty text leaves the sheet open with no
        // message.
        mPPRequest.excute(PPParamSet(request)) { model ->
            dismissLoadingDialog()
            if (model.hasException()) {
                PPToast.show("分享失败")
            } else {
                val content = model.getData(request.tag) as String?
                if (!content.isNullOrEmpty()) {
                    ClipboardUtil.copyText(context, content)
                    PPToast.show("已复制")
                    dismiss()
                }
            }
        }
    }


    /**
     * 获取商品对应的规格列表
     * @param shareType 分享的类型 1、微信好友 2、朋友圈
     */
    private fun getGoodsSpecInfo(shareType: Int) {
        showLoadingDialog()
        val request = GoodsApi.createGoodsShopInfoParam(mGoodsModel?.goodsId!!)
        // On error the server's head message is shown and the sheet stays open. With data, the
        // price dialog is shown and then this sheet is dismissed. A null result does nothing
        // further.
        mPPRequest.excute(PPParamSet(request)) { dataModel ->
            dismissLoadingDialog()
            if (dataModel.hasException()) {
                PPToast.show(dataModel.headExceptionMsg)
                return@excute
            }
            val data = dataModel.getData(request.tag) as GoodsShopModel?
            data?.let {
                showGoodsPriceDialog(shareType, it)
                dismiss()
            }
        }
    }


    /**
     * 微信小程序分享好友
     */
    private fun shareWxMiniAppFriend() {
        if (mGoodsModel == null) return
        // The mini-program path carries the goods and store ids plus shareBy=1. When a user is
        // logged in, shareUserId is added, for example ...&shareBy=1&shareUserId=42.
        var url = "/goods/pages/detail/detail?goods_id=${mGoodsModel?.goodsId}&store_id=${mGoodsModel?.storeId}&shareBy=1"
        val userModel = AccountManager.getInstance().user
        userModel?.let {
            url = url.plus("&shareUserId=${it.userId}")
        }
        SensorsDataUtil.trackProductForward(mGoodsModel, "微信好友", 0f)
        val title = "新款到货，疯抢中！${mGoodsModel?.wechatShareUrl}"
        // With no images nothing is shared and no message appears. Otherwise the first image, at
        // the Square_450 spec, is loaded as the card thumbnail.
        if (!mGoodsModel?.imageList.isNullOrEmpty() && mGoodsModel?.imageList!!.isNotEmpty()) {
            val imgUrl: String = ImageUtil.createImageUrl(mGoodsModel?.imageList!![0], SingleConfig.Spec.Square_450) ?: ""
            Mario.with(context).url(imgUrl).asBitmap(object : SingleConfig.BitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    // The last argument tells the share utility whether this is a release build.
                    PPWxShareUtils.shareWXMiniApp(context, url, mGoodsModel?.description, title, bitmap, PPBuildConfig.isRelease())
                }

                override fun onFail() {
                    PPToast.show("分享失败")
                }
            })
        }
    }


    /**
     * 下载图片，复制文案，拉起分享模块
     *
     * @param type 1、微信好友 2、朋友圈
     */
    private fun downloadImageAndShare(type: Int) {
        if(mGoodsModel == null) return
        showLoadingDialog()
        val imgList = mGoodsModel?.imageList!!
        // Friends get at most 5 images and moments at most 9. With 12 images and type 2, finalSize
        // is 9; with 3 images it is 3.
        val size = if (type == 1) {
            5
        } else {
            9
        }
        val finalSize = Math.min(size, imgList.size)
        // With no images the save step is skipped, but the clipboard copy and the open-WeChat
        // prompt still run.
        if (finalSize == 0) {
            dismiss()
            dismissLoadingDialog()
            onShowWxShareDialog(type)
            return
        }
        // The counter goes up on every callback, whether the save succeeded or not, so the prompt
        // appears once all finalSize saves have reported back, even if some failed.
        var downloadCount = 0
        for (i in 0 until finalSize) {
            val url = imgList[i]
            //一张一张的存
            PhotoAlbumUtil.saveImage(context, url, object : IPhotoAlbumCallback {
                override fun completion(isSuccess: Boolean?, errorMsg: String?) {
                    downloadCount += 1
                    if (downloadCount == finalSize) {
                        dismiss()
                        dismissLoadingDialog()
                        onShowWxShareDialog(type)
                    }
                }
            })
        }
    }

    internal fun onShowWxShareDialog(type: Int) {
        // The copied text is the description and descriptionText joined by a newline. The prompt
        // title depends on type.
        val copyContent = "${mGoodsModel?.description}\n${mGoodsModel?.descriptionText}"
        ClipboardUtil.copyText(context, copyContent)
        PPToast.show("分享内容已复制到粘贴板")
        val dialog = OpenShareDialog(context)
        if (type == 1) {
            dialog.setTitle("分享微信好友")
        } else {
            dialog.setTitle("去朋友圈分享")
        }
        // The forward is tracked only when the user confirms, with a label for multi-image friend
        // or moments sharing.
        dialog.comfireButtonListener("打开微信", View.OnClickListener {
            if (type == 1) {
                SensorsDataUtil.trackProductForward(mGoodsModel, "微信好友(多图)", 0f)
            } else {
                SensorsDataUtil.trackProductForward(mGoodsModel, "微信朋友圈(多图)", 0f)
            }
            setIntentWx()
            dialog.dismiss()
        }).cancelButtonListener("取消", View.OnClickListener {
            dialog.dismiss()
        }).show()
    }

    private fun showGoodsPriceDialog(shareType: Int, goodsData: GoodsShopModel) {
        val dialog = PriceMarkupGoodsDialog(context)
        // Positions 1 to 3 give fixed markups of 0, 5 and 10. Position 4 opens
        // CustomGoodsPriceDialog and uses the value entered there. Any other position does
        // nothing. Each choice both shares the image and records the forward.
        dialog.setOnSelectPriceTypeListener { position ->
            when (position) {
                1 -> {
                    shareGoodsPriceToWx(shareType, 0f, goodsData)
                    trackProductForward(shareType, 0f)
                }
                2 -> {
                    shareGoodsPriceToWx(shareType, 5f, goodsData)
                    trackProductForward(shareType, 5f)
                }
                3 -> {
                    shareGoodsPriceToWx(shareType, 10f, goodsData)
                    trackProductForward(shareType, 10f)
                }
                4 -> {
                    val dialog = CustomGoodsPriceDialog(context)
                    dialog.setOnCustomPriceListener {
                        shareGoodsPriceToWx(shareType, it, goodsData)
                        trackProductForward(shareType, it)
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }

        }
        dialog.show()
    }

    /**
     * The view is built in code and is never added to this sheet.
     */
    private fun shareGoodsPriceToWx(type: Int, price: Float, goodsData: GoodsShopModel) {
        val shareGoodsImageView = ShareGoodsImageView(context)

        // The listener is set before setData, so a callback fired during setData still reaches it.
        // The view is then rendered to a bitmap and shared with the given type.
        shareGoodsImageView.setOnViewSuccessListener {
            val view2Bitmap = ViewUtil.view2Bitmap(context, shareGoodsImageView)
            PPWxShareUtils.shareWxImage(context, type, view2Bitmap)
        }
        shareGoodsImageView.setData(mGoodsModel, goodsData, price)
    }

    /**
     * The label depends on type, and the markup is passed as the tracked value, for example 5f for
     * position 2.
     */
    private fun trackProductForward(type: Int, price: Float) {
        if (type == 1) {
            SensorsDataUtil.trackProductForward(mGoodsModel, "微信好友(拼图+加价)", price)
        } else {
            SensorsDataUtil.trackProductForward(mGoodsModel, "微信朋友圈(拼图+加价)", price)
        }
    }


    /**
     * 分享朋友圈带链接
     */
    private fun sharWxUrlMoments() {
        // Shares a link card to moments (type 2). Unlike the friend path, it loads the first image
        // URL as is for the thumbnail, without the Square_450 spec.
        if (mGoodsModel == null) return
        SensorsDataUtil.trackProductForward(mGoodsModel, "微信朋友圈", 0f)
        val title = "新款到货，疯抢中！${mGoodsModel?.wechatShareUrl}"
        if (!mGoodsModel?.imageList.isNullOrEmpty() && mGoodsModel?.imageList!!.isNotEmpty()) {
            Mario.with(context).url(mGoodsModel?.imageList!![0]).asBitmap(object : SingleConfig.BitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    PPWxShareUtils.shareWxUrl(context, 2, mGoodsModel?.description, title, mGoodsModel?.wechatShareUrl, bitmap)
                }

                override fun onFail() {
                    PPToast.show("分享失败")
                }
            })
        }
    }

    /**
     * One progress dialog is reused. Making it cancelable, including by touching outside, lets the
     * user close it while a request is pending.
     */
    private fun showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    /**
     * Does nothing if no loading dialog was ever created.
     */
    internal fun dismissLoadingDialog() {
        mProgressDialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(it)
        }
    }

    internal fun setIntentWx() {

        // Returns without any message when the package has no launch intent, which is the case
        // when the app is not installed.
        val intent: Intent? = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (intent == null) {
            return
        }

        // A fresh MAIN/LAUNCHER intent reuses the found component. FLAG_ACTIVITY_NEW_TASK lets the
        // start work even when the context is not an activity.
        val resolveIntent = Intent(Intent.ACTION_MAIN)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        resolveIntent.component = intent.component

        context.startActivity(resolveIntent)

    }


    /**
     * Closing the sheet by any path, including the share actions' own dismiss calls, also calls
     * cancel on the shared request.
     */
    override fun dismiss() {
        super.dismiss()
        mPPRequest.cancel()
    }
}
