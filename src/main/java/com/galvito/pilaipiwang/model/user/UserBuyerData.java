/*
 * A list item for a multi-type adapter that holds either an ActivityBannerGoods or a Goods. Each
 * constructor sets exactly one payload and its matching item type. getItemType reports that type
 * so the adapter can choose a layout.
 */
package com.galvito.pilaipiwang.model.user;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.io.Serializable;

/**
 * 用户买手 数据
 */
public class UserBuyerData implements MultiItemEntity, Serializable {

    public static final int BANNER_WITH_GOODS = 0;
    public static final int VIP_GOODS = 1;

    private ActivityBannerGoods bannerGoods;

    private Goods goods;

    private int itemType = BANNER_WITH_GOODS;


    public UserBuyerData(Goods goods) {
        this.goods = goods;
        this.itemType = VIP_GOODS;
    }

    public UserBuyerData(ActivityBannerGoods bannerGoods) {
        this.bannerGoods = bannerGoods;
        this.itemType = BANNER_WITH_GOODS;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
