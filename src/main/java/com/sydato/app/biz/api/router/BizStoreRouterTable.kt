/*
 * Groups route path constants that are passed as build paths to PRouter or ARouter. Their prefixes
 * differ (/store_app, /store, /store_tmp and /biz_store), so keeping them together implies no
 * shared path prefix.
 */
package com.sydato.app.biz.api.router

object BizStoreRouterTable {
    const val ACTIVITY_UPLOAD_GOODS = "/store_app/upload_goods"
    const val STORE_DETAIL = "/store/detail"
    const val ACTIVITY_STORE_SUPPLIER_MANAGEMENT = "/store_tmp/supplier_management"  // 供应商管理（档口管理列表/创建）
    const val ACTIVITY_STORE_DISCOUNT_COUPON = "/store_app/discount_coupon"  // 优惠券列表
    const val ACTIVITY_STORE_SEARCH = "/store_tmp/search"
    const val ACTIVITY_STORE_SMALL_PAYMENT = "/store_tmp/small_payment" // 小额打款首页
    const val ACTIVITY_STORE_SMALL_PAYMENT_SETTING = "/store_tmp/small_payment_setting" // 小额打款设置
    const val ACTIVITY_STORE_SMALL_PAYMENT_NEW = "/store_tmp/small_payment_new" // 小额打款第一步
    /**
     * The only entry under /biz_store, and one segment deeper than its neighbours.
     */
    const val ACTIVITY_STORE_GOODS_SEARCH_RESULT = "/biz_store/search_goods/result"
    const val ACTIVITY_OFF_STORE = "/store_app/off_store"               // 下架
    const val ACTIVITY_STORE_ARCHIVES = "/store_app/archives"           // 存档
    /**
     * None of these start with /flutter or /web/detail, so PRouter.build sends them straight to
     * ARouter.
     */
    const val STORE_SERVICE = "/store_app/service"                      // 店铺服务
}
