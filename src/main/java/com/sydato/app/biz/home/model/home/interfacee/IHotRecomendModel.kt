/*
 * Base type for every model placed in the home feed. Each subclass answers getItemType with one of
 * the codes below, so code holding a mixed list can tell the kinds apart. The codes run from 1 to
 * 14 with no repeats, so a new kind needs a value not yet taken.
 */
package com.sydato.app.biz.home.model.home.interfacee

/**
 * 首页数据返回的类型
 */
abstract class IHotRecomendModel {

    abstract fun getItemType() : Int


    companion object {
        /** 热销商品 */
        const val TYPE_HOT_GOODS = 1

        /** 广告组件 */
        const val TYPE_ADS_GOODS = 2

        /** banner */
        const val TYPE_BANNER = 3

        /** 固定分组*/
        const val TYPE_FIX_STAR_SUBJECT = 4

        /** 动态分组*/
        const val TYPE_CUSTOM_STAR_SUBJECT = 5

        /** 爆款主推-更多精彩 */
        const val TYPE_MORE_GOODS_DECORATION = 6

        /** 爆款主推-顶部banner */
        const val TYPE_TOP_BANNER = 7

        const val TYPE_CUBE = 8

        /** 明星推荐 */
        const val TYPE_STAR_RECOMMEND = 9

        /** 明星认证 */
        const val TYPE_STAR_AUTHENTICATION = 10

        /** 新用户专享 */
        const val TYPE_STAR_NEW_USER_COUPON = 11

        const val TYPE_STAR_LIVE_BANNER = 12
        const val TYPE_HOME_GOODS = 13

        const val TYPE_HOME_STAR = 14

    }

}
