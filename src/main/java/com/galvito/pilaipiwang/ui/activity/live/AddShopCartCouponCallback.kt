/*
 * Finishes a coupon claim made from a live-room goods item. On either outcome it closes the
 * fragment's loading dialog and opens the SKU detail for the target goods and quantity. On success
 * it also shows a toast saying the coupon was claimed.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.net.coupon.CouponApi
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.live.model.LiveRoomGoodsModel

class AddShopCartCouponCallback(
    private val fragment: LiveRoomLogicFragment,
    private val targetGoodsId: String,
    private val goodsNumber: String,
    private val storeCouponItem: StoreCouponModel?,
    private val item: LiveRoomGoodsModel) : CouponApi.OnCouponGetCallback {
    override fun onSuccess() {
        fragment.dismissLoadingDialog()
        fragment.onShowGoodsSkuDetail(targetGoodsId, goodsNumber)
        PriceFormatUtil.getPercentPrice(storeCouponItem?.conditionPrice ?: "0")
        PPToast.show("您已成功领取优惠券")
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        fragment.dismissLoadingDialog()
        // On failure the item's optimal coupon is cleared before the SKU detail is reopened.
        item.mOptimalCoupon = null
        fragment.onShowGoodsSkuDetail(targetGoodsId, goodsNumber)
    }

}
