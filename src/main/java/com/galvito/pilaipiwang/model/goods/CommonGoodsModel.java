/*
 * Holds one goods row of the seller's goods manager list, either a goods from the server or one
 * still uploading. It implements MultiItemEntity, so the list adapter reads getItemType to choose
 * the row layout for each item. The upload fields progress, failMsg and uploadAgain sit beside the
 * goods fields in the same object. Prices, stock and viewer counts are strings, so nothing here
 * does arithmetic on them.
 */
package com.galvito.pilaipiwang.model.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A goods of the seller's goods manager; a goods still uploading carries its local id, progress and failure.
 */
public class CommonGoodsModel implements Serializable, MultiItemEntity {
    /**
     * id is an int kept apart from the string goodsId; an unset id reads 0.
     */
    private int id;
    /** The goods manager list row kind: 1 listed, 2 editing (with a check box), 3 uploading. */
    private int itemType;
    private String goodsId;
    private String storeId;
    private String code;
    private String description;
    private String defaultImage;
    /**
     * price, packPrice and retailPrice are separate strings. Convert them before comparing,
     * because as text "10" sorts before "9".
     */
    private String price;
    private String packPrice;
    private String retailPrice;
    /**
     * sortMax and quantity are strings too, so an unset one is null, not 0.
     */
    private String sortMax;
    private String quantity;
    private String viewer;
    private String cateName;
    private String parentCateName;
    private String goodsSourceName;
    private String videoSource;
    /**
     * hasLiveExplainVideo is public, so it can be read or written directly as well as through
     * getHasLiveExplainVideo and setHasLiveExplainVideo.
     */
    public boolean hasLiveExplainVideo;
    private boolean recommendedStatus;
    /**
     * progress is a string, so any percentage must be parsed by the caller before use.
     */
    private String progress;
    /**
     * failMsg stays null and uploadAgain false until they are set.
     */
    private String failMsg;
    private boolean uploadAgain;
    /**
     * choose is the row's checked state and stays false until setChoose is called.
     */
    private boolean choose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getSortMax() {
        return sortMax;
    }

    public void setSortMax(String sortMax) {
        this.sortMax = sortMax;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getViewer() {
        return viewer;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getParentCateName() {
        return parentCateName;
    }

    public void setParentCateName(String parentCateName) {
        this.parentCateName = parentCateName;
    }

    public String getGoodsSourceName() {
        return goodsSourceName;
    }

    public void setGoodsSourceName(String goodsSourceName) {
        this.goodsSourceName = goodsSourceName;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public boolean getHasLiveExplainVideo() {
        return hasLiveExplainVideo;
    }

    public void setHasLiveExplainVideo(boolean hasLiveExplainVideo) {
        this.hasLiveExplainVideo = hasLiveExplainVideo;
    }

    public boolean isRecommendedStatus() {
        return recommendedStatus;
    }

    public void setRecommendedStatus(boolean recommendedStatus) {
        this.recommendedStatus = recommendedStatus;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public boolean isUploadAgain() {
        return uploadAgain;
    }

    public void setUploadAgain(boolean uploadAgain) {
        this.uploadAgain = uploadAgain;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * The value returned here decides which layout the multi-item adapter uses for this row; it
     * reads 0 if setItemType was never called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
