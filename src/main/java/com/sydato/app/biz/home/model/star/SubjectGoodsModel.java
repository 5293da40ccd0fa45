/*
 * A Serializable bean for one goods entry of a subject: ids, images, prices, description and
 * store, with getters and setters and no logic. Every field except price is a String that is null
 * until set. A list of these is held by StarFixSubjectModel.goodsList.
 */
package com.sydato.app.biz.home.model.star;

import java.io.Serializable;

/**
 * A goods of a custom subject.
 */
public class SubjectGoodsModel implements Serializable {
    private String goodsId;
    /**
     * defaultImage and goodsImage are separate fields, and nothing here falls back from one to the
     * other when one is null.
     */
    private String defaultImage;
    /**
     * packPrice and discountDisplayPrice are kept as text, not numbers, so any arithmetic on them
     * needs parsing first.
     */
    private String packPrice;
    private String goodsImage;
    /**
     * price is the only numeric field and is boxed, so it is null when absent, and unboxing it
     * into a double would then throw NullPointerException.
     */
    private Double price;
    private String description;
    private String storeId;
    private String storeName;
    private String discountDisplayPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDiscountDisplayPrice() {
        return discountDisplayPrice;
    }

    public void setDiscountDisplayPrice(String discountDisplayPrice) {
        this.discountDisplayPrice = discountDisplayPrice;
    }
}
