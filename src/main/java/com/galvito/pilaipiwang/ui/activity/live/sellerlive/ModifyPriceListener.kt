/*
 * Applies a price entered in the modify-price sheet. It writes the price onto the goods, refreshes
 * the recommended-goods view and the goods list sheet, messages the live group about the change,
 * and then updates the recommend data.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyPriceSheet
import com.sydato.app.bundle.account.AccountManager

internal class ModifyPriceListener(private val goods: Goods, private val fragment: SellerLiveFragment) :
    LiveModifyPriceSheet.OnModifyPriceListener {
    override fun onModify(price: String) {
        // Input with a decimal point is stored as typed, and a whole number such as "12" becomes
        // "¥12.00".
        if (price.indexOf(".") != -1) {
            goods.packPrice = price
            goods.retailPrice = price
        } else {
            goods.packPrice = "¥${price}.00"
            goods.retailPrice = "¥${price}.00"
        }
        var packPrice = goods.packPrice
        // The ¥ sign is added for display only when it is missing, so "9.5" shows as "¥9.5" and
        // "¥12.00" stays as it is.
        if (!goods.packPrice.startsWith("¥")) packPrice = "¥" + goods.packPrice
        fragment.mRecomendGoodsView?.updateGoodsPrice(packPrice)
        // The list sheet, the group message and the recommend update all receive the raw input,
        // not the formatted string.
        fragment.mLiveGoodsListSheet?.notifyModifyGoodsPrice(goods.getGoodsdId(), price)

        // 通知观众，商品价格修改
        val goodsId = goods.getGoodsNum()
        val jsonObj = ChatLive.createUpdatePrice(AccountManager.getInstance().user,
            fragment.mOriginLive?.groupId ?: "", goodsId.toString(), price)
        fragment.mPresenter?.sendGroupMessage(jsonObj, fragment.activity)

        // 更新推品数据
        val id = goods.getGoodsNum()
        fragment.onUpdateRecommendGoodsData(id, price)
    }
}
