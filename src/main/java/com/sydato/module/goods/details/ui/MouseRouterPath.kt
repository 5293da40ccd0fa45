package com.sydato.module.goods.details.ui

import com.sydato.app.biz.api.router.BizFlutterRouterTable
import com.sydato.app.biz.api.router.BizGoodsRouterTable

/**
 * Route paths the goods details page opens: another goods' details (similar goods) and the goods
 * reviews (the review block).
 */
object MouseRouterPath {
    const val ACTIVITY_GOODS_DETAILS = BizGoodsRouterTable.GOODS_DETAIL
    const val ACTIVITY_SUPPLIER_GOODS_EVALUATE = BizFlutterRouterTable.GOODS_DETAIL_EVALUATE
}
