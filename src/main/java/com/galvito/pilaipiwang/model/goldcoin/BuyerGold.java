/*
 * Gson model of a buyer's gold coins for an order: the coin count shown, a status code, the money
 * they can pay, a per-item cap and the coins granted once the order completes.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import com.google.gson.annotations.SerializedName;

public class BuyerGold {
    /**
     * 下单显示金蛋币数量
     */
    @SerializedName("active_gold")
    private int activeGold;
    /**
     * 金蛋币状态，1 可用；2 不可用
     */
    @SerializedName("gold_status")
    private int goldStatus;

    /**
     * 可用金蛋币可兑换的支付金额
     */
    @SerializedName("gold_money")
    private float goldMoney;
    /**
     * 单个商品最多可用金蛋币数
     */
    @SerializedName("gold_limit")
    private int goldLimit;

    public int getActiveGold() {
        return activeGold;
    }

    public int getGoldStatus() {
        return goldStatus;
    }

    public float getGoldMoney() {
        return goldMoney;
    }

    public int getGoldLimit() {
        return goldLimit;
    }

    public int getPurchaseGold() {
        return purchaseGold;
    }

    /**
     * 订单完成可送出的金蛋币数量
     */
    @SerializedName("purchase_gold")
    private int purchaseGold;

    /**
     * Constants for the two goldStatus codes, 1 and 2, described on that field.
     */
    public static final int GLOD_STATUS_VALID = 1;
    public static final int GLOD_STATUS_INSUFFICIENT = 2;

}
