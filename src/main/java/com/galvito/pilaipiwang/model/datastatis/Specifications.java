/*
 * Carries goods details read from JSON (description, default stock, prices, weight, default image
 * and a spec string), with setters so callers can edit a parsed instance. It and its nested Spec
 * holder implement Serializable, and every field they hold is a String or an int, so both
 * serialize with Java serialization without extra code.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Specifications implements Serializable {
    @SerializedName("goods_desc")
    private String goodsDesc;
    /**
     * Stays 0 when default_stock is absent from the JSON.
     */
    @SerializedName("default_stock")
    private int defaultStock;
    @SerializedName("add_soure")
    private String addSoure;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("good_default_image")
    private String goodDefaultImage;
    @SerializedName("goods_weight")
    private String goodsWeight;
    /**
     * spec is a single String here; nothing in this class converts it to or from the nested Spec
     * objects.
     */
    @SerializedName("spec")
    private String spec;

    /**
     * Standalone mutable entry pairing a spec with its color, stock and size; it has no Gson
     * annotations and only a four-argument constructor.
     */
    public static class Spec implements Serializable {
        private String spec;
        private String color;
        private String stock;
        private String size;

        /**
         * Parameter order is spec, stock, color, size, which differs from the field order, so
         * positional calls must follow this signature and not the field list.
         */
        public Spec(String spec, String stock, String color, String size) {
            this.spec = spec;
            this.stock = stock;
            this.color = color;
            this.size = size;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getDefaultStock() {
        return defaultStock;
    }

    public void setDefaultStock(int defaultStock) {
        this.defaultStock = defaultStock;
    }

    public String getAddSoure() {
        return addSoure;
    }

    public void setAddSoure(String addSoure) {
        this.addSoure = addSoure;
    }

    public String getGoodDefaultImage() {
        return goodDefaultImage;
    }

    public void setGoodDefaultImage(String goodDefaultImage) {
        this.goodDefaultImage = goodDefaultImage;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
