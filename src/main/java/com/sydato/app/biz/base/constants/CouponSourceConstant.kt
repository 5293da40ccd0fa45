/*
 * Numeric codes for where in the app a coupon was obtained, from live-stream actions to store,
 * cart, lucky-draw and goods-detail pages; the values run consecutively from 10001 to 10010.
 */
package com.sydato.app.biz.base.constants

object CouponSourceConstant {
    /** 直播关注主播    */
    const val APP_LIVE_FOCUS_ON = 10001

    /** 直播分享    */
    const val APP_LIVE_SHARE = 10002

    /** 直播新人礼    */
    const val APP_NEWER_GIFT = 10003

    /** 直播购物车    */
    const val APP_LIVE_GOODS_LIST = 10004

    /** 店铺主页    */
    const val APP_STORE_INDEX = 10005

    /** 购物车列表    */
    const val APP_CART_LIST = 10006

    /** 直播购买领取优惠券    */
    const val APP_LIVE_RECEIVE_COUPON_PURCHASE = 10007

    /** 商品详情购买领取优惠券    */
    const val APP_GOODS_DETAIL_RECEIVE_COUPON_PURCHASE = 10008

    /** app 抽奖优惠券    */
    const val APP_LUCK_DRAW = 10009

    /** app 商品详情    */
    const val APP_GOODS_DETAIL = 10010
}
