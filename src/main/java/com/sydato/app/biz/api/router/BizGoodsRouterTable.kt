/*
 * Holds route path strings for the goods module as compile-time constants. The paths use several
 * roots (/goods, /bizGoods, /search, /subject), so a path's first segment does not show which
 * table declares it. /goods/search also appears in BizFlutterRouterTable.allRoute. /goods/detail
 * itself does not appear there, only its /evaluate and /editStock children.
 */
package com.sydato.app.biz.api.router

object BizGoodsRouterTable {
    /**
     * 返回参数 null
     * 搜索商品
     */
    const val PATH_SEARCH_ACTIVITY = "/goods/search"

    /**
     * 图片搜索
     */
    const val PATH_IMAGE_SEARCH_ACTIVITY = "/bizGoods/imageSearch"

    /**
     * 商品直播发布
     */
    const val GOODS_EDIT = "/goods/edit"

    /**
     * 商品详情 flutter
     */
    const val GOODS_DETAIL = "/goods/detail"

    /**
     * 无理由退货
     */
    const val PATH_GOODS_NO_REASON_REFUND = "/goods/noReasonRefund"

    /**
     * 分类ICON
     * 全部分类
     */
    const val PATH_ALL_CLASSIFY = "/goods/classify"

    /**
     * 本地添加商品入库
     */
    const val PATH_LIVE_ADD_GOODS = "/bizGoods/live/addGoods"

    /**
     * 直播间商品详情修改库存
     */
    const val PATH_LIVE_EDIT_GOODS = "/goods/live/editGoods"

    /**
     * 返回参数
     * null
     * 搜索内容
     */
    const val PATH_SEARCH_CONTENT_ACTIVITY = "/search/result"

    /**
     * 商品大图
     */
    const val PATH_GOODS_BIG_IMAGE = "/goods/bigImage"

    /**
     * 商品视频
     */
    const val PATH_GOODS_VIDEO_PLAYER = "/goods/videoPlayer"

    /**
     * 星注商品详情
     */
    const val PATH_STAR_MODULE_DETAILS = "/subject/star/detail"

    /**
     * 工厂商品详情
     */
    const val PATH_FACTORY_SUBJECT_DETAILS = "/subject/factory/detail"
}
