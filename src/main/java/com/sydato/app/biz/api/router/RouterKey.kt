/*
 * Collects the string keys under which route arguments are put into and read from extras. Several
 * constants share one string: URL and WEB_URL are both url, ROOM_ID and GOODS_HISTORY_LIVE_ROOM_ID
 * are both roomId, and SEARCH_LOCATION and SEARCH_CONTENT_SEARCH_LOCAL are both
 * param_search_local. A value written under one name is read under the other, and a bundle keeps
 * only one value per key.
 */
package com.sydato.app.biz.api.router

object RouterKey {

    /**
     * 商品id
     */
    const val GOODS_ID = "goodsId"

    /**
     * 供应商id
     */
    const val SUPPLIER_ID = "supplierId"

    /**
     * 档口id
     */
    const val FACTORY_ID = "factoryId"

    /**
     * 档口id（StoreId）
     */
    const val STORE_ID = "storeId"

    /**
     * 买家id
     */
    const val BUYER_ID = "buyerId"

    /**
     * 此订单是否为商家roder
     */
    const val ORDER_IS_SALER = "is_saler"

    /**
     * 语音播报
     */
    const val FLAG = "flag"

    /**
     * 订单详情orderId
     */
    const val ORDER_ID = "orderId"

    /**
     * 订单详情orderIds
     */
    const val ORDER_IDS = "orderIds"

    /**
     * 退货单详情orderId
     */
    const val RETURN_ID = "returnId"

    /**
     * A bare, unprefixed key; any other extra named count on the same route shares this bundle
     * entry.
     */
    const val COUNT = "count"

    /**
     * 视频id (云端订阅）
     */
    const val LIVE_CUSTOM_LIST_ID = "live_custom_list_id"

    const val NAVIGATE_PATH = "navigatePath"

    const val URL = "url"

    /**
     * Same string as URL; PRouter.build writes web routes under this literal key.
     */
    const val WEB_URL = "url"

    /**
     * Same value as GOODS_HISTORY_LIVE_ROOM_ID, so both name one bundle entry.
     */
    const val ROOM_ID = "roomId"

    const val SEARCH_KEY = "searchKey"

    const val SEARCH_URL = "searchUrl"

    /**
     * 是否编辑状态
     */
    const val IS_EDIT_STATUS = "is_edit_status"

    /**
     * 搜索图片 路径
     */
    const val SEARCH_IMAGE_PATH = "searchImagePath"

    /**
     * Sensors Data operationPlace 参数
     */
    const val SENSORS_OPERATION_PLACE = "sensorsOperationPlace"

    /**
     * Pop(中台)搜索 搜索内容
     */
    const val SEARCH_CONTENT_KEY_WORD = "param_key_word"

    /**
     * Pop(中台)搜索 搜索标题的提示语
     */
    const val SEARCH_CONTENT_KEY_SHOW_TITLE = "param_key_show_title"

    /**
     * 是否从 横幅或模块搜索 默认false
     */
    const val MODULE_SOURCE = "moduleSource"

    /**
     * 是否 显示 文稿 源数据
     */
    const val RELATED_SOURCE_BIZ_DATA = "releate_source_biz_data"

    /**
     * 订单详情日志 id
     */
    const val PURCHASE_ID = "purchase_id"

    /**
     * 订单 供应商id
     */
    const val OBJECT_ARRAY = "object_array"

    /**
     * 图片小图漏看
     */
    const val GOODS_BIG_IMAGE_LIST = "photoList"

    /**
     * 图片小图漏看的断点
     */
    const val GOODS_BIG_IMAGE_POSITION = "position"

    /**
     * 直播间 id
     */
    const val GOODS_HISTORY_LIVE_ROOM_ID = "roomId"

    /**
     * 直播间 title
     */
    const val GOODS_HISTORY_LIVE_ROOM_TITLE = "roomTitle"

    /**
     * 直播间 选的 goods
     */
    const val GOODS_HISTORY_LIVE_ROOM_SELECT_GOODS = "roomSelectGoods"

    /**
     * 明星单品 id
     */
    const val GOODS_STAR_MODULE_ID = "subjectId"

    /**
     * 明星单品 title
     */
    const val GOODS_STAR_MODULE_TITLE = "subjectTitle"

    /**
     * 货源站 ID
     */
    const val SOURCE_RELATED_ID = "sourceRelatedId"

    /**
     * 货源站 type
     */
    const val SOURCE_TYPE = "sourceType"

    /**
     * 货源站 来源名称
     */
    const val SOURCE_NAME = "source_name"

    /**
     * 会话id（creator，convLocalKey）
     */
    const val CONV_ID = "convId"


    /**
     *搜索列表到商品详情的参数，用于传递近似图id和近似到id列表
     */
    const val SEARCH_CONTENT_FROM_SEARCH = "from_search"
    /**
     * These keys mix a param_ prefix with bare names; the receiver reads the string itself, so a
     * value may change only if both sides change together.
     */
    const val SEARCH_CONTENT_TYPE = "type_search"
    const val SEARCH_CONTENT_IS_SHADING = "param_is_shading"
    const val SEARCH_CONTENT_KEY_SUB_CATE_ID = "param_sub_cate_ids"
    const val SEARCH_CONTENT_IS_HISTORY = "is_history"
    const val SEARCH_CONTENT_IS_HOTSEARCH = "is_hotsearch"

    /**
     * 会话 状态
     */
    const val CONV_TYPE = "convType"

    /**
     * 搜索 通过 货源站 过来的搜索 地址是本地还是全国
     */
    const val SEARCH_LOCATION = "param_search_local"
    /**
     * Equal to SEARCH_LOCATION, so the two constants are interchangeable.
     */
    const val SEARCH_CONTENT_SEARCH_LOCAL = "param_search_local"
    const val SEARCH_CONTENT_FILTER_REQUEST = "param_filter_request"

    // 直播间 是否跳转自己店铺
     const val LIVE_ROOM_IS_SKIP_STORE = "isSkipStore" //是否跳店

}
