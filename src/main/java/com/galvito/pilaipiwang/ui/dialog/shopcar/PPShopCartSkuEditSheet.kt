/*
 * Reuses the goods-detail purchase sheet in add-to-cart mode to edit a cart item's SKU, and after
 * a successful submit tells the cart screen over EventBus to refresh.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.sydato.module.goods.details.dialog.PPGoodsDetailShopSheet
import com.sydato.module.goods.details.dialog.PPShopBaseSheet
import org.greenrobot.eventbus.EventBus

class PPShopCartSkuEditSheet(
    context: Context,
    goodsId: String,
    moduleSourceJson: String?
) : PPGoodsDetailShopSheet(
    context, goodsId,
    PPGoodsDetailShopSheet.GoodsShopType.MODE_ADD_CART, 0,
    moduleSourceJson
) {

    companion object {
        @Suppress("ConstantName")
        private const val SOURCE_NAME = "进货车"
    }

    override fun onGoodsShopSubmit() {
        requestGoodsShop(false, object : PPShopBaseSheet.OnLoadingCallback {
            override fun onAddShopCart(success: Boolean) {
                if (success) {
                    // 通知进货车刷新
                    getGoodsShopInfo()?.let {
                        // A blank or null storeId posts ShopCartEvent(0), while a non-blank one
                        // posts ShopCartEvent(1, storeId) carrying the store; nothing is posted on
                        // failure or when getGoodsShopInfo returns null.
                        val storeId = it.storeId
                        if (storeId.isNullOrBlank()) {
                            EventBus.getDefault().post(ShopCartEvent(0))
                        } else {
                            EventBus.getDefault().post(ShopCartEvent(1, storeId))
                        }
                    }
                }
            }
        })
    }

}
