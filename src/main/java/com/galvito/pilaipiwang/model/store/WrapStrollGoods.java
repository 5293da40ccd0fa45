/*
 * Wraps either one talent entry or a list of goods as a row for a multi-type list, and the
 * constructor used fixes getItemType. Only the matching getter returns data, and the other returns
 * null.
 */
package com.galvito.pilaipiwang.model.store;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.talent.TalentStroll;

import java.util.List;

/**
 * desc: 逛-商品列表
 */

public class WrapStrollGoods implements MultiItemEntity {

    // talent数据
    public static final int TYPE_STROLL = 1;
    // goods数据
    public static final int TYPE_GOODS = 2;

    private int type;

    /**
     * Both flags apply only to goods rows, and the talent constructor leaves them false.
     */
    private boolean isTopRecommGoods = false; // 是否是顶部精选商品

    private boolean isShowEmptyView = false;  // 是否是空view


    private TalentStroll stroll;

    private List<Goods> goods;

    /**
     * Sets type to TYPE_STROLL, so getGoods returns null for this row.
     */
    public WrapStrollGoods(TalentStroll stroll) {
        this.stroll = stroll;
        type = TYPE_STROLL;

    }

    public WrapStrollGoods(List<Goods> goods, boolean isTopRecommGoods, boolean isShowEmptyView) {
        this.goods = goods;
        type = TYPE_GOODS;

        this.isTopRecommGoods = isTopRecommGoods;
        this.isShowEmptyView = isShowEmptyView;
    }

    /**
     * Shorthand for a plain goods row with both flags false.
     */
    public WrapStrollGoods(List<Goods> goods) {
        this(goods, false, false);
    }

    public TalentStroll getStroll() {
        return stroll;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public boolean isTopRecommGoods() {
        return isTopRecommGoods;
    }

    public boolean isShowEmptyView() {
        return isShowEmptyView;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
