/*
 * Sends the goods image upload result on to the add-goods request. When the upload reports back,
 * the first result's access URL becomes the goods image and is passed to the presenter with the
 * captured name, price, SKU, specs and service ids. Otherwise a failure toast is shown and the
 * logic view is told the add did not complete.
 */
package com.galvito.pilaipiwang.contract.live

import android.content.Context
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult

/**
 * 播主上架商品 上传图片回调
 * presenter 主讲人控制器
 * context 上下文
 * goodsName 商品名称
 * goodsPrice 商品价格
 * goodsSn 商品SKU
 * specList 尺码颜色信息
 * serviceIdList 服务id
 */
class AddGoodsUploadListener(private val presenter: SellerLiveContract.Presenter,
                             private val context: Context?,
                             private val goodsName: String,
                             private val goodsPrice: String,
                             private val goodsSn: String?,
                             private val specList: List<GoodsColorSize>,
                             private val serviceIdList: List<String>?) : IPPObsListener {

    override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
        // Only the first result is used. A reported success with an empty list or a blank first
        // URL still counts as failure, so the !! below always sees a non-blank URL.
        if (isAllSuccess && urlList.size > 0 && !urlList[0].accessUrl.isNullOrBlank()) {
            // 图片上传成功
            presenter.requestAddGoods(context, urlList[0].accessUrl!!, goodsName, goodsPrice, goodsSn, specList, serviceIdList)
        } else {
            presenter.mView.showToast("图片上传失败")
            presenter.mLogicView.onAddGoodsCompleted(false)
        }
    }

}
