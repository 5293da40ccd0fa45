/*
 * Holds the parameters for adding a decoration block: its type, the store id and the goods ids,
 * each a single string.
 */
package com.galvito.pilaipiwang.model.decoration;

import java.io.Serializable;

/**
 * A decoration block the seller adds.
 */
public class AddDecoration implements Serializable {
    private String type;
    private String store_id;
    /**
     * goods_ids is one string, not a list, and nothing here sets how several ids are joined in it.
     */
    private String goods_ids;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getGoods_ids() {
        return goods_ids;
    }

    public void setGoods_ids(String goods_ids) {
        this.goods_ids = goods_ids;
    }
}
