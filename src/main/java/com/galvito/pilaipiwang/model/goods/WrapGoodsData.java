/*
 * Wraps one list row for an adapter that uses MultiItemEntity, from the
 * BaseRecyclerViewAdapterHelper library, where getItemType selects the row layout. A row carries
 * either one goods item with type 0 or a recommendation list with a caller-chosen type. The other
 * field stays null.
 */
package com.galvito.pilaipiwang.model.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class WrapGoodsData implements MultiItemEntity {
    private int itemType = 0;
    private Goods goods;
    /**
     * Off by default, since neither constructor sets it; only setShowEmptyView turns it on.
     */
    private boolean showEmptyView;
    private ArrayList<Goods> recommendGoodsList;

    public WrapGoodsData(Goods goods) {
        this.goods = goods;
    }

    /**
     * goods stays null on this path, so a row of this type must be read through
     * getRecommendGoodsList.
     */
    public WrapGoodsData(int itemType, ArrayList<Goods> recommendGoodsList) {
        this.itemType = itemType;
        this.recommendGoodsList = recommendGoodsList;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }

    public boolean isShowEmptyView() {
        return showEmptyView;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Goods getGoods() {
        return goods;
    }

    public ArrayList<Goods> getRecommendGoodsList() {
        return recommendGoodsList;
    }
}
