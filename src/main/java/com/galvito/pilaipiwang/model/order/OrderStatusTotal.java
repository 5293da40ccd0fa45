/*
 * Holds order counts per status, read from a JSON object whose keys are numeric status codes such
 * as "11" or "100". Gson binds each key to one int field through its SerializedName. Each getter
 * returns its own field unchanged, and each setter overwrites only its own field. Nothing here
 * sums the counts or checks them against one another.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

public class OrderStatusTotal {

    /**
     * Gson matches the key "0" to this field. When a key is missing from the response, the field
     * keeps Java's default 0, so an absent status and a zero count read the same.
     */
    @SerializedName("0")
    private int status0;

    @SerializedName("11")
    private int status11;

    @SerializedName("20")
    private int status20;

    @SerializedName("30")
    private int status30;

    @SerializedName("40")
    private int status40;

    @SerializedName("41")
    private int status41;

    @SerializedName("42")
    private int status42;

    @SerializedName("43")
    private int status43;

    @SerializedName("44")
    private int status44;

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

    /**
     * "100" is the highest key bound here. Gson ignores keys the class does not declare, such as
     * "52" or "200", instead of failing the parse.
     */
    @SerializedName("100")
    private int status100;

    //0 全部   11 待付款    20 待发货    30 已发货    40 已完成(大于43)    41 待好评  42 已好评   43 已中差评
    //50 申请退款(52:待发货申请退款，51:已发货申请退款，53:等待买家发货，54:等待商家处理补偿)  60 同意退货退款(62同意申请退款，61已发货, 63同意协商)  70 退款成功
    // 71 退款失败  100 退货服务  200 优选商品

    public int getStatus0() {
        return status0;
    }

    public int getStatus11() {
        return status11;
    }

    public int getStatus20() {
        return status20;
    }

    public int getStatus30() {
        return status30;
    }

    public int getStatus40() {
        return status40;
    }

    public int getStatus41() {
        return status41;
    }

    public int getStatus42() {
        return status42;
    }

    public int getStatus43() {
        return status43;
    }

    public int getStatus44() {
        return status44;
    }

    public int getStatus50() {
        return status50;
    }

    public int getStatus60() {
        return status60;
    }

    public int getStatus100() {
        return status100;
    }

    public int getStatus64() {
        return status64;
    }

    public int getStatus53() {
        return status53;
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

    public int getStatus54() {
        return status54;
    }

    public int getStatus51() {
        return status51;
    }

    /**
     * A setter changes one count in place, and status0 is not recomputed when another count
     * changes.
     */
    public void setStatus0(int status0) {
        this.status0 = status0;
    }

    public void setStatus11(int status11) {
        this.status11 = status11;
    }

    public void setStatus20(int status20) {
        this.status20 = status20;
    }

    public void setStatus30(int status30) {
        this.status30 = status30;
    }

    public void setStatus40(int status40) {
        this.status40 = status40;
    }

    public void setStatus41(int status41) {
        this.status41 = status41;
    }

    public void setStatus42(int status42) {
        this.status42 = status42;
    }

    public void setStatus43(int status43) {
        this.status43 = status43;
    }

    public void setStatus44(int status44) {
        this.status44 = status44;
    }

    public void setStatus50(int status50) {
        this.status50 = status50;
    }

    public void setStatus51(int status51) {
        this.status51 = status51;
    }

    public void setStatus53(int status53) {
        this.status53 = status53;
    }

    public void setStatus54(int status54) {
        this.status54 = status54;
    }

    public void setStatus60(int status60) {
        this.status60 = status60;
    }

    public void setStatus63(int status63) {
        this.status63 = status63;
    }

    public void setStatus64(int status64) {
        this.status64 = status64;
    }

    public void setStatus70(int status70) {
        this.status70 = status70;
    }

    public void setStatus71(int status71) {
        this.status71 = status71;
    }

    public void setStatus100(int status100) {
        this.status100 = status100;
    }

    /**
     * status61 has a getter but no setter, so its value comes only from the "61" key during
     * deserialization.
     */
    public int getStatus61() {
        return status61;
    }
}
