/*
 * Gson-mapped data for a factory's order records: a marker, the package's validity span, the order
 * list and two flags. The private fields are read only through getters, while the two flags are
 * public and read directly.
 */
package com.sydato.module.factory.management.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 工厂信息- 订单记录参数
 */
public class FactoryOrderRecordBean {

    @SerializedName("factoryMark")
    private String factoryMark;//工厂标记
    @SerializedName("packageBeginTime")
    private Long packageBeginTime;// 套餐有效开始日期
    @SerializedName("packageEndTime")
    private Long packageEndTime;// 套餐有效结束日期
    @SerializedName("list")
    private ArrayList<OrderRecordBean> orderRecords;// 订单列表

    @SerializedName("isEffect")
    public boolean isEffect;  //是否有效

    @SerializedName("showFactoryInfo")
    public boolean showFactoryInfo;  //是否展示工厂信息

    public String getFactoryMark() {
        return factoryMark;
    }

    public Long getPackageBeginTime() {
        return packageBeginTime;
    }

    public Long getPackageEndTime() {
        return packageEndTime;
    }

    public ArrayList<OrderRecordBean> getOrderRecords() {
        return orderRecords;
    }
}
