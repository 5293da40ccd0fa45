/*
 * Wraps one list of goods with a layout type and two display flags, for one goods list row.
 */
package com.galvito.pilaipiwang.model.store;

import com.galvito.pilaipiwang.model.goods.Goods;

import java.util.ArrayList;

/**
 * desc: 商品列表
 */

public class WrapGoodsModel {

    // 双排
    public static final int ITEM_TYPE_TWO_GOODS = 0;
    // 3排
    public static final int ITEM_TYPE_THREE_GOODS = 1;

    /**
     * Set only by the constructor and expected to be ITEM_TYPE_TWO_GOODS or ITEM_TYPE_THREE_GOODS,
     * though any int is accepted.
     */
    private int itemtype;

    // 是否展示标题
    private boolean showTitle;

    /**
     * Stays false until setShowEmptyView is called, and showTitle does the same.
     */
    private boolean showEmptyView;

    private ArrayList<Goods> goodsList;

    public WrapGoodsModel(int itemType, ArrayList<Goods> goodsList) {
        this.itemtype = itemType;
        this.goodsList = goodsList;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }

    public boolean isShowEmptyView() {
        return showEmptyView;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public int getItemtype() {
        return itemtype;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }
}
