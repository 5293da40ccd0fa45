/*
 * Wraps each row of a goods description list as an item type plus untyped data, so one list can
 * mix title text, decorations, images and recommendations. The private constructor leaves the
 * factory methods as the only way to build a row, which keeps each type paired with one data shape
 * that readers cast back by itemType.
 */
package com.sydato.module.goods.details.model.multi

import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.model.goods.GoodsDecorationModel

class MultiGoodsDescModel private constructor(
    val itemType: Int,
    val data: Any?
) {
    companion object {
        const val TYPE_GOODS_DESC_TITLE_TEXT   = 1
        const val TYPE_GOODS_DECORATE          = 2
        const val TYPE_GOODS_DESC_IMG          = 3
        const val TYPE_GOODS_RECOMMEND         = 4
        const val TYPE_GOODS_RECOMMEND_ICON    = 5

        const val KEY_TITLE = "key_title"
        const val KEY_DESC  = "key_desc"

        /**
         * Data is a HashMap; KEY_DESC is put only when descText is non-null, so readers get null
         * for it on title-only rows.
         */
        fun createGoodsDescTextItem(title:String, descText:String? = null):MultiGoodsDescModel {
            val data = hashMapOf<String, Any>()
            data[KEY_TITLE] = title
            if (descText != null) {
                data[KEY_DESC] = descText
            }

            return MultiGoodsDescModel(TYPE_GOODS_DESC_TITLE_TEXT, data)
        }

        fun createGoodsDecorateItem(item:GoodsDecorationModel.DecorationItem):MultiGoodsDescModel {
            return MultiGoodsDescModel(TYPE_GOODS_DECORATE, item)
        }

        fun createGoodsDescImgItem(url:String):MultiGoodsDescModel {
            return MultiGoodsDescModel(TYPE_GOODS_DESC_IMG, url)
        }

        fun createRecommendGoodsItem(goodsList:List<HomeItemModel>):MultiGoodsDescModel {
            return MultiGoodsDescModel(TYPE_GOODS_RECOMMEND, goodsList)
        }

        /**
         * Carries no data; data is always null for this type.
         */
        fun createRecommendGoodsItemIcon():MultiGoodsDescModel {
            return MultiGoodsDescModel(TYPE_GOODS_RECOMMEND_ICON, null)
        }
    }
}
