/*
 * Holds one goods of a followed store as plain getter and setter pairs over private fields, with
 * no logic of its own. Each getter returns what was last set: null until then, or false for
 * hasExplainVideo. Every field is a String or a boolean, so the whole instance can be written by
 * Java serialization.
 */
package com.sydato.module.buyer.model;

import java.io.Serializable;

/**
 * A goods of a followed store.
 */
public class FollowStoreGoodsModel implements Serializable {
    private String goodsId;
    private String storeName;
    private String defaultImage;
    /**
     * Both prices are held as text, so the caller must parse them before any arithmetic or
     * comparison.
     */
    private String packPrice;
    private String retailPrice;
    private boolean hasExplainVideo;
    private String moduleSource;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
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

    /**
     * The bean-style "is" prefix is added to the field name as it stands, which gives
     * isHasExplainVideo.
     */
    public boolean isHasExplainVideo() {
        return hasExplainVideo;
    }

    public void setHasExplainVideo(boolean hasExplainVideo) {
        this.hasExplainVideo = hasExplainVideo;
    }

    public String getModuleSource() {
        return moduleSource;
    }

    public void setModuleSource(String moduleSource) {
        this.moduleSource = moduleSource;
    }
}
