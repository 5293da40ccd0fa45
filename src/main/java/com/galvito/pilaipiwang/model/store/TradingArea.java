/*
 * Describes one trading area that Gson parses from snake_case JSON keys, with its goods nested as
 * a list. Values that look numeric, such as total_goods or avg_price, stay Strings. A local
 * isSelected flag lets a list screen mark the chosen entry. Two instances count as equal when
 * their business ids match.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.util.ArrayList;

/**
 * desc: 商区实体类
 */

public class TradingArea {
    /**
     * business_photo and business_photo_app are separate keys, read back through getPhoto and
     * getBusinessPhoto.
     */
    @SerializedName("business_photo")
    private String photo;
    @SerializedName("business_addr")
    private String businessAddr;
    @SerializedName("business_feature")
    private String businessFeature;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("business_id")
    private String businessId;
    @SerializedName("stat_tag")
    private String statTag;
    @SerializedName("business_photo_app")
    private String businessPhoto;
    @SerializedName("total_goods")
    private String totalGoods;
    @SerializedName("sort_order")
    private String sortOrder;
    @SerializedName("daifa")
    private String daifa;
    @SerializedName("avg_price")
    private String avgPrice;
    // 是否被选中
    private boolean isSelected;
    @SerializedName("business_goods_info")
    private ArrayList<Goods> businessGoods;

    public String getPhoto() {
        return photo;
    }

    /**
     * Only the exact string "1" gives true, while null, "0" or any other value gives false.
     * Calling equals on the literal avoids a null check.
     */
    public boolean isDaiFa() {
        return "1".equals(daifa);
    }

    public ArrayList<Goods> getBusinessGoods() {
        return businessGoods;
    }

    public String getBusinessFeature() {
        return businessFeature;
    }

    /**
     * Equality ignores every field except businessId, so two entries with the same id but
     * different names are equal.
     */
    @Override
    public boolean equals(Object target) {
        return target != null
                && target instanceof TradingArea && ((TradingArea) target).getBusinessId().equals(getBusinessId());
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessPhoto() {
        return businessPhoto;
    }

    public String getBusinessAddr() {
        return businessAddr;
    }

    public String getTotalGoods() {
        return totalGoods;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getStatTag() {
        return statTag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
