/*
 * Gson-mapped record for one goods listing entry, with its factory, store, image, category,
 * release and sales data, read from camel-case JSON keys. It holds no logic beyond getters and
 * setters. Prices, image sizes and dates stay strings as received, so callers parse them before
 * doing arithmetic or layout. factoryId, factoryGrade and isFactory have getters only, so they are
 * set only by parsing. viewer, storeName, storeId, storeLogo and hasExplainVideo are declared
 * further down among the accessors but are mapped the same way.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

public class StrollBrandGoodsModel {

    @SerializedName("factoryId")
    private String factoryId;
    /**
     * Filled from the JSON key factoryPackageId despite the field's grade name; getFactoryGrade
     * returns this value.
     */
    @SerializedName("factoryPackageId")
    private String factoryGrade;
    /**
     * Width and height are strings; a caller that computes an aspect ratio, for example 800 by
     * 600, must parse both first and handle empty or non-numeric text.
     */
    @SerializedName("height")
    private String height;
    @SerializedName("width")
    private String width;
    @SerializedName("originImage")
    private String originImage;
    @SerializedName("unitId")
    private String unitId;//工厂单位id

    @SerializedName("storeTradingAreaName")
    private String storeTradingAreaName;//店铺交易市场名称

    @SerializedName("releaseEndDate")
    private String releaseEndDate;//工厂停产时间


    @SerializedName("planId")
    private String planId;//图纸id
    @SerializedName("materialId")
    private String materialId;//面料id
    @SerializedName("releaseCategory")
    private String releaseCategory;//第三层仅有的分类的名称

    @SerializedName("parentCateName")
    private String parentCateName;//第二层仅有的分类的名称


    @SerializedName("ifShow")
    private int ifShow;//是否显示在商城 0是表示隐藏 1是表示显示
    /**
     * Boxed Boolean set to false by the initializer, so it stays false when the key is absent.
     */
    @SerializedName("isFactory")
    private Boolean isFactory = false;

    @SerializedName("goodsId")
    private String goodsId;
    @SerializedName("description")
    private String description;
    @SerializedName("packPrice")
    private String packPrice; // 批发价
    @SerializedName("retailPrice")
    private String retailPrice;//吊牌价
    @SerializedName("cateName")
    private String cateName;//分类的名称
    @SerializedName("defaultImage")
    private String defaultImage;//宝贝图片
    /**
     * A primitive long, so an absent key leaves 0 rather than null.
     */
    @SerializedName("addTime")
    private long addTime;//宝贝添加时间
    @SerializedName("regionName")
    private String regionName;

    /**
     * The comment on the values sits between the annotation and the field; the annotation still
     * applies to addSource.
     */
    @SerializedName("addSource")
// 上架方式 0:商家自主上架 1:工厂平台上架
    private int addSource;
    /**
     * A string, not a boolean, so callers compare its text.
     */
    @SerializedName("closed")
    private String closed;
    /**
     * Primitive int, 0 when the key is absent.
     */
    @SerializedName("sales")
    private int sales;

    /**
     * Returns the boxed value; a caller testing it in an if statement unboxes it.
     */
    public Boolean isFactory() {
        return isFactory;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryGrade() {
        return factoryGrade;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    /**
     * Declared after the first accessors; Gson maps fields regardless of where they appear in the
     * class.
     */
    @SerializedName("viewer")
    private int viewer;

    @SerializedName("storeName")
    private String storeName;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("storeLogo")
    private String storeLogo;//店铺logo

    /**
     * Primitive boolean, so an absent key reads as false.
     */
    @SerializedName("hasExplainVideo")
    private boolean hasExplainVideo;


    public String getStoreTradingAreaName() {
        return storeTradingAreaName;
    }

    public void setStoreTradingAreaName(String storeTradingAreaName) {
        this.storeTradingAreaName = storeTradingAreaName;
    }

    public String getReleaseEndDate() {
        return releaseEndDate;
    }

    public void setReleaseEndDate(String releaseEndDate) {
        this.releaseEndDate = releaseEndDate;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getReleaseCategory() {
        return releaseCategory;
    }

    public void setReleaseCategory(String releaseCategory) {
        this.releaseCategory = releaseCategory;
    }

    public String getParentCateName() {
        return parentCateName;
    }

    public void setParentCateName(String parentCateName) {
        this.parentCateName = parentCateName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public int getAddSource() {
        return addSource;
    }

    public void setAddSource(int addSource) {
        this.addSource = addSource;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public boolean isHasExplainVideo() {
        return hasExplainVideo;
    }

    public void setHasExplainVideo(boolean hasExplainVideo) {
        this.hasExplainVideo = hasExplainVideo;
    }

    /**
     * Per the field comment, 0 hides the item and 1 shows it; other values are passed through
     * unchanged.
     */
    public int getIfShow() {
        return ifShow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    /**
     * Returned as the raw string from JSON, with no formatting or empty-value handling.
     */
    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getViewer() {
        return viewer;
    }

    public void setViewer(int viewer) {
        this.viewer = viewer;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
