/*
 * Holds one row of the live list. Each constructor picks the row type and its single payload,
 * leaving the other payloads null, and getItemType reports that type to the multi-type adapter.
 */
package com.sydato.app.biz.home.model.live

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydato.app.biz.home.model.goods.LiveListGoodsModel
import com.sydato.app.biz.home.model.home.HomeItemModel

/**直播列表的数据item
 */
class LiveListMultiItem : MultiItemEntity {

    companion object {
        // 普通的直播广场数据
        const val TYPE_COMMOM_LIVE = 0

        // 明星居左或者平台商品推荐的标题
        const val TYPE_RECOMMEND_TITLE = 1

        // 明星推荐的直播商品
        const val TYPE_STAR_GOODS_RECOMMEND = 2

        // 平台推荐的商品
        const val TYPE_RECOMMEND_GOODS = 3


        // 空直播页码
        const val TYPE_EMPTY_LIVE = 4
    }

    var mType: Int = 0

    /**
     * No constructor sets TYPE_RECOMMEND_TITLE or TYPE_EMPTY_LIVE; those types can only be reached
     * by assigning mType after construction.
     */
    constructor() {
        mType = TYPE_COMMOM_LIVE
    }

    // 普通直播
    constructor(liveModel: LiveModel) {
        mType = TYPE_COMMOM_LIVE
        mLiveModel = liveModel
    }

    // 明星直播商品推荐
    constructor(starGoodsModel: LiveListGoodsModel) {
        mType = TYPE_STAR_GOODS_RECOMMEND
        mLiveGoodsModel = starGoodsModel
    }

    // 平台热销商品
    constructor(goodsModel: HomeItemModel) {
        mType = TYPE_RECOMMEND_GOODS
        mRecommendGoodsModel = goodsModel
    }

    /**
     * Property initializers run before any secondary constructor body. These nulls are therefore
     * set first, and the constructor's assignment survives even though these declarations come
     * later in the class.
     */
    var mLiveModel: LiveModel? = null
    var mLiveGoodsModel: LiveListGoodsModel? = null
    var mRecommendGoodsModel: HomeItemModel? = null

    override fun getItemType(): Int {
        return mType
    }
}
