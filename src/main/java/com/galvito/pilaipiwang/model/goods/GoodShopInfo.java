/*
 * A list entry for a multi-type adapter: itemType picks the layout, either the banner or the shop
 * row, and a shop row wraps a TradingGoods. topStore is a separate flag set by the caller, apart
 * from the one inside TradingGoods.
 */
package com.galvito.pilaipiwang.model.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;

import java.io.Serializable;

public class GoodShopInfo implements Serializable, MultiItemEntity {
    private boolean topStore;

    public void setTopStore(boolean topStore) {
        this.topStore = topStore;
    }

    public boolean getTopStore() {
        return topStore;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Possible values of itemType, which getItemType returns to the adapter.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_GOODS_SHOP = 1;
    private int itemType;
    private GoodShopBean bean;

    public GoodShopBean getBean() {
        return bean;
    }

    public GoodShopInfo() {
    }

    public TradingGoods getTradingGoodsBean() {
        return tradingGoodsBean;
    }

    public void setTradingGoodsBean(TradingGoods tradingGoodsBean) {
        this.tradingGoodsBean = tradingGoodsBean;
    }

    private TradingGoods tradingGoodsBean;

    @Override
    public int getItemType() {
        return itemType;
    }
}
