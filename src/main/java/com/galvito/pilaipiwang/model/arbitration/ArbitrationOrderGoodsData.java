/*
 * Holds one goods line of an arbitration order: name, spec, image, quantities, amounts kept as
 * strings, and a goodsType set by the caller. Only the constructor's two values are set on
 * creation; the rest come from JSON or from the setters.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.google.gson.annotations.SerializedName;

/**
 * 仲裁订单物品
 */
public class ArbitrationOrderGoodsData {

    /**
     * actualRefundQuantity and goodsQuantity are ints that default to 0, while the amounts stay
     * strings with no numeric checks.
     */
    @SerializedName("actualRefundQuantity")
    private int actualRefundQuantity;

    @SerializedName("actualRefundAmount")
    private String actualRefundAmount;

    @SerializedName("goodsAmount")
    private String goodsAmount;

    @SerializedName("refundAmount")
    private String refundAmount;

    @SerializedName("goodsName")
    private String goodsName;

    @SerializedName("spec")
    private String spec;

    @SerializedName("goodsQuantity")
    private int goodsQuantity;

    @SerializedName("goodsImg")
    private String goodsImg;

    private int goodsType; // 当前商品的类型

    /**
     * Takes goodsType and refundAmount only; every other field starts at null or 0 until it is
     * set.
     */
    public ArbitrationOrderGoodsData(int goodsType , String refundAmount){
        this.goodsType = goodsType;
        this.refundAmount = refundAmount;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getActualRefundQuantity() {
        return actualRefundQuantity;
    }

    public void setActualRefundQuantity(int actualRefundQuantity) {
        this.actualRefundQuantity = actualRefundQuantity;
    }

    public String getActualRefundAmount() {
        return actualRefundAmount;
    }

    public void setActualRefundAmount(String actualRefundAmount) {
        this.actualRefundAmount = actualRefundAmount;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    /**
     * Overwrites the refundAmount given to the constructor.
     */
    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getGoodsQuantity() {
        return goodsQuantity;
    }

    public void setGoodsQuantity(int goodsQuantity) {
        this.goodsQuantity = goodsQuantity;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
