/*
 * Read-only Gson mapping for one package order record: order time, validity span, package name and
 * order number, the amount as text, and integer codes for pay method and pay status.
 */
package com.sydato.module.factory.management.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单记录数据实体
 */
public class OrderRecordBean {
    /**
     * The Long time fields stay null when missing from the JSON.
     */
    @SerializedName("createTime")
    private Long createTime;// 下单时间
    @SerializedName("packageBeginTime")
    private Long packageBeginTime;// 套餐有效开始日期
    @SerializedName("packageEndTime")
    private Long packageEndTime;// 套餐有效结束日期
    @SerializedName("packageName")
    private String packageName;// 套餐名称
    @SerializedName("packageOrderSn")
    private String packageOrderSn;// 套餐订单
    /**
     * The amount is kept as a String, so no numeric parsing or rounding happens here.
     */
    @SerializedName("payAmount")
    private String payAmount;// 价格
    /**
     * The int codes default to 0 when the JSON omits them, which cannot be told apart from a real
     * 0.
     */
    @SerializedName("payCode")
    private int payCode;// 支付方式
    @SerializedName("payStatus")
    private int payStatus;// 是否已支付

    public Long getCreateTime() {
        return createTime;
    }

    public Long getPackageBeginTime() {
        return packageBeginTime;
    }

    public Long getPackageEndTime() {
        return packageEndTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageOrderSn() {
        return packageOrderSn;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public int getPayCode() {
        return payCode;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
