/*
 * Serializable Gson model of the gold-coin terms for an order. It keeps status, shown count, money
 * value and per-item limit as raw strings, unlike the int fields of BuyerGold. It also holds an
 * explanation text and a map of per-goods coin entries; callers parse any numbers themselves.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class OrderGold implements Serializable {
    private static final long serialVersionUID = 3301039511471711534L;
    @SerializedName("gold_status")
    private String goldStatus;//金蛋币状态，1 可用；2 不可用
    @SerializedName("active_gold")
    private String activeGold;//下单显示金蛋币数量
    @SerializedName("gold_money")
    private String goldMoney;//可用金蛋币可兑换的支付金额
    @SerializedName("gold_limit")
    private String goldLimit;//单个商品最多可用金蛋币数
    @SerializedName("gold_explain")
    private String goldExplain;


    /**
     * Per-goods coin entry with its coin amount, rate and goods id, all kept as strings; it is a
     * non-static inner class of OrderGold.
     */
    public class GoldGood implements Serializable {
        private static final long serialVersionUID = 7635132759348856849L;
        @SerializedName("goods_gold")
        private String goodsGold;
        @SerializedName("goods_gold_rate")
        private String goodsGoldRate;
        @SerializedName("goods_id")
        private String goodsID;

        public String getGoodsGold() {
            return goodsGold;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public String getGoodsGoldRate() {
            return goodsGoldRate;
        }
    }
    /**
     * Keys are the member names of the "gold_goods" JSON object, and each value carries its own
     * goods_id as well.
     */
    @SerializedName("gold_goods")
    private HashMap<String, GoldGood> goldGoods;


    public String getGoldExplain() {
        return goldExplain;
    }

    public String getGoldLimit() {
        return goldLimit;
    }

    public String getActiveGold() {
        return activeGold;
    }

    public String getGoldStatus() {
        return goldStatus;
    }

    public String getGoldMoney() {
        return goldMoney;
    }

    public HashMap<String, GoldGood> getGoldGoods() {
        return goldGoods;
    }
}
