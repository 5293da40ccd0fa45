/*
 * Holds refund counts per status from a JSON object keyed by numeric codes, plus four string
 * counts. The int fields are bound through keys such as "50" or "200" and have getters but no
 * setters. The string fields have no SerializedName, so Gson fills them from keys spelled exactly
 * like the field names.
 */
package com.galvito.pilaipiwang.model.refund;

import com.google.gson.annotations.SerializedName;

public class RefundTotal {

    @SerializedName("0")
    private int status0;

    @SerializedName("50")
    private int status50;

    @SerializedName("51")
    private int status51;

    @SerializedName("53")
    private int status53;

    @SerializedName("54")
    private int status54;

    @SerializedName("60")
    private int status60;

    @SerializedName("61")
    private int status61;

    @SerializedName("63")
    private int status63;

    @SerializedName("64")
    private int status64;

    @SerializedName("70")
    private int status70;

    @SerializedName("71")
    private int status71;

    @SerializedName("100")
    private int status100;

    /**
     * The key "200" is the same number as RefundInfo.REFUND_U_SELECT.
     */
    @SerializedName("200")
    private int status200;

    //待卖家处理
    public String waitHandlerCount;
    //买家处理
    public String waitBuyerHandlerCount;

    //已售后
    public String finishCount;

    /**
     * With no SerializedName, this is filled only from a key named pipiCount, and a missing key
     * leaves it null.
     */
    public String pipiCount;

    //0 全部   50 申请退款 60 同意退货退款    70 退款成功    71 退款失败
    public int getStatus0() {
        return status0;
    }

    public int getStatus50() {
        return status50;
    }

    public int getStatus51() {
        return status51;
    }

    //补偿状态
    public int getStatus53() {
        return status53;
    }

    public int getStatus60() {
        return status60;
    }

    public int getStatus63() {
        return status63;
    }

    public int getStatus70() {
        return status70;
    }

    public int getStatus71() {
        return status71;
    }

    //pipi售后
    public int getStatus100() {
        return status100;
    }

    //自动申请售后
    public int getStatus200() {
        return status200;
    }

    //回寄中
    public int getStatus64() {
        return status64;
    }

    public int getStatus61() {
        return status61;
    }

    public int getStatus54() {
        return status54;
    }
}
