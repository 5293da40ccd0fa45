/*
 * Holds route path strings for coupon and buyer identity pages.
 */
package com.sydato.app.biz.api.router

object BizCouponRouterTable {
    /**
     * 领取优惠券
     */
    const val PATH_USER_COUPON_ACTIVITY = "/buyer/couponList"
    /**
     * Uses /coupon, while the other three paths sit under /buyer.
     */
    const val COUPON_APPOINT_STORE = "/coupon/appointStore"

    /**
     * 买家身份认证
     */
    const val PATH_BUYER_IDENTIFY = "/buyer/identify"

    /**
     * web 页面买家身份认证 其他三端活动调用
     */
    const val PATH_BUYER_IDENTIFY_WEB = "/buyer/identify/web"
}
