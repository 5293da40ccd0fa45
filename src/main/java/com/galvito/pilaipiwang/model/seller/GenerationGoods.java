/*
 * Holds one goods sold for another store: its id, images by size key, price, description, quantity
 * and spec.
 */
package com.galvito.pilaipiwang.model.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A goods sold on behalf of another store.
 */
public class GenerationGoods implements Serializable {
    /**
     * The id is text, so ids are compared with equals.
     */
    private String goods_id;
    /** Image URLs by size key (spec_180, spec_450, spec_960). */
    private HashMap<String, String> default_image;
    /**
     * price, quantity and spec are all text, so arithmetic needs the caller to parse them, and an
     * empty or non-numeric value is not caught here.
     */
    private String price;
    private String description;
    private String quantity;
    private String spec;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Returns the map itself, not a copy, so changes show in this object; it is null if never set,
     * so a lookup such as spec_450 needs a null check on the map and on the value.
     */
    public HashMap<String, String> getDefault_image() {
        return default_image;
    }

    /**
     * Stores the given map by reference, so later changes to it by the caller show here.
     */
    public void setDefault_image(HashMap<String, String> default_image) {
        this.default_image = default_image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
