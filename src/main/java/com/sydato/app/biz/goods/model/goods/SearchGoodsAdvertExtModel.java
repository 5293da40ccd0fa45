package com.sydato.app.biz.goods.model.goods;

import java.io.Serializable;

/**
 * The advert part of a searched goods.
 */
public class SearchGoodsAdvertExtModel implements Serializable {
    private String goodsId;
    private String goodsRecommendInfo;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRecommendInfo() {
        return goodsRecommendInfo;
    }

    public void setGoodsRecommendInfo(String goodsRecommendInfo) {
        this.goodsRecommendInfo = goodsRecommendInfo;
    }
}
