/*
 * Wraps either a cart goods item or a recommended home item as one row for a multi-type list
 * adapter, with getItemType telling the adapter which of the four type constants the row uses.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sydato.app.biz.home.model.home.HomeItemModel;

/**
 * 购物车MULTI ITEM
 */
public class ShopCartMultiItem implements MultiItemEntity {

    public static final int TYPE_COMMOM_SHOPCART_GOODS = 0;
    public static final int TYPE_INVALID_SHOPCART_GOODS = 1;
    public static final int TYPE_STAR_RECOMMEND_TITLE = 2;
    public static final int TYPE_STAR_RECOMMENT_GOODS = 3;

    /**
     * 默认为0，正常数据，1为已失效数据
     */
    private int mType = TYPE_COMMOM_SHOPCART_GOODS;
    /**
     * Only one of shopCartGoods and recommendGoods is set, depending on which constructor ran; the
     * other stays null.
     */
    private ShopCartItem.GoodsItem shopCartGoods;
    private HomeItemModel recommendGoods;

    /**
     * The caller picks the type, usually 0 for normal or 1 for invalid cart goods; nothing checks
     * that the type matches the data passed in.
     */
    public ShopCartMultiItem(int mItemType, ShopCartItem.GoodsItem data) {
        this.mType = mItemType;
        this.shopCartGoods = data;
    }

    public ShopCartMultiItem(HomeItemModel recommendGoods) {
        this.mType = ShopCartMultiItem.TYPE_STAR_RECOMMENT_GOODS;
        this.recommendGoods = recommendGoods;
    }

    @Override
    public int getItemType() {
        return mType;
    }

    public ShopCartItem.GoodsItem getData() {
        return shopCartGoods;
    }

    public HomeItemModel getRecommendGoods() {
        return recommendGoods;
    }

    /**
     * True for types 0 and 1, meaning getData rather than getRecommendGoods holds this row's
     * content.
     */
    public boolean isCartTypeData() {
        return getItemType() == TYPE_COMMOM_SHOPCART_GOODS || getItemType() == TYPE_INVALID_SHOPCART_GOODS;
    }
}
