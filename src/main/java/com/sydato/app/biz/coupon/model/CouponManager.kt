/*
 * Holds the extra key and the integer page-type values passed to the shop main screen to pick
 * which page it opens.
 */
package com.sydato.app.biz.coupon.model

object CouponManager {

    // 首页Fragment类型
    const val MAIN_ACTIVITY_PAGE_TYPE = "page_type"

    /**
     * 首页栏目类型
     */
    // 首页类型
    const val PAGE_TYPE_MAIN = 0
    // 商品分类
    const val PAGE_TYPE_GOODS_CLASSIFY = 1
    // 上货
    const val PAGE_TYPE_UP_GOODS = 3
    // 我的
    const val PAGE_TYPE_MINE = 4
    // 购物车
    const val PAGE_TYPE_SHOP_CAR = 5
    // 消息
    const val PAGE_TYPE_FRAGMENT_IM = 6

}
