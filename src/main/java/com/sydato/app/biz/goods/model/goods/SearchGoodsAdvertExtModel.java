package com.sydato.app.biz.goods.model.goods;

import java.io.Serializable;

/**
 * The advert part of a searched goods: the advert unit and plan that put it in the list, and when.
 */
public class SearchGoodsAdvertExtModel implements Serializable {
    private String goodsId;
    private GoodsRecommendInfo goodsRecommendInfo;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public GoodsRecommendInfo getGoodsRecommendInfo() {
        return goodsRecommendInfo;
    }

    public void setGoodsRecommendInfo(GoodsRecommendInfo goodsRecommendInfo) {
        this.goodsRecommendInfo = goodsRecommendInfo;
    }

    /** Advert unit and plan ids; createTime is epoch milliseconds as text. */
    public static class GoodsRecommendInfo implements Serializable {
        private String unitId;
        private String planId;
        private String createTime;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
