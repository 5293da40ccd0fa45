/*
 * Holds route path strings for buyer pages as compile-time constants.
 */
package com.sydato.app.biz.api.router

/**
 * The two identify paths hold the same strings as the identify constants in BizCouponRouterTable.
 */
object BizBuyerRouterTable {
    /**
     * 买家聊天页面 Tab 页
     */
    const val PATH_BUYER_CHAT_TAB = "/buyer/chat_tab"

    /**
     * 关注门店列表
     */
    const val PATH_BUYER_FOLLOW_STORE = "/buyer/follow/store"

    /**
     * 买家身份认证
     */
    const val PATH_BUYER_IDENTIFY = "/buyer/identify"

    /**
     * web 页面买家身份认证 其他三端活动调用
     */
    const val PATH_BUYER_IDENTIFY_WEB = "/buyer/identify/web"

    /**
     * 买家举报页面
     */
    const val PATH_BUYER_REPORT = "/buyer/report"

    /**
     * 买家的购物车
     */
    const val PATH_BUYER_SHOP_CAR = "/buyer/shop_car"
}
