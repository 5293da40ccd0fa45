/*
 * Wraps a search result row for a multi-type list adapter, holding a Goods, a SearchGoodsBean or
 * an advertised SearchGoodsBean. Instances come only from the static factories, and each factory
 * sets itemType and exactly one payload field, so the other payload getters return null.
 */
package com.galvito.pilaipiwang.model.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sydato.model.goods.SearchGoodsBean;

import java.io.Serializable;

public class SearchGoodsModel implements Serializable, MultiItemEntity {
    public static final int SEARCH_DATA_GOODS_TYPE = 0;
    public static final int TYPE_SEARCH_DATA_ADS_GOODS = 1;
    private Goods oldGoods;

    private SearchGoodsBean goods;

    private SearchGoodsBean adsGoods;
    private int itemType;

    /**
     * Private, so every instance goes through a factory and gets a matching itemType.
     */
    private SearchGoodsModel() {
    }

    /**
     * Both createGoods overloads use type 0, so callers tell the payloads apart by checking
     * whether getOldGoods or getGoods is non-null.
     */
    public static SearchGoodsModel createGoods(Goods goods) {
        SearchGoodsModel searchHashModel = new SearchGoodsModel();
        searchHashModel.itemType = SEARCH_DATA_GOODS_TYPE;
        searchHashModel.oldGoods = goods;
        return searchHashModel;
    }

    public static SearchGoodsModel createGoods(SearchGoodsBean goods) {
        SearchGoodsModel searchHashModel = new SearchGoodsModel();
        searchHashModel.itemType = SEARCH_DATA_GOODS_TYPE;
        searchHashModel.goods = goods;
        return searchHashModel;
    }

    public static SearchGoodsModel createAdsGoods(SearchGoodsBean adsGoods) {
        SearchGoodsModel searchHashModel = new SearchGoodsModel();
        searchHashModel.itemType = TYPE_SEARCH_DATA_ADS_GOODS;
        searchHashModel.adsGoods = adsGoods;
        return searchHashModel;
    }

    public Goods getOldGoods() {
        return oldGoods;
    }

    public SearchGoodsBean getGoods() {
        return goods;
    }

    public SearchGoodsBean getAdsGoods() {
        return adsGoods;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
