/*
 * Pairs a ShopCarGoods with an item type so a multi-type list adapter can choose a layout through
 * getItemType.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiShopCarItem implements MultiItemEntity {

    public static final int TYPE_SHOPCAR_GOODS = 1;
    public static final int TYPE_SHOPCAR_RECOMMEND = 2;
    private ShopCarGoods shopCarGoods;
    private int type;

    /**
     * The type is stored as given and is not checked against the two constants.
     */
    public MultiShopCarItem(int itemType, ShopCarGoods shopCarGoods) {
        this.shopCarGoods = shopCarGoods;
        this.type = itemType;
    }

    public ShopCarGoods getShopCarGoods() {
        return shopCarGoods;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
