/*
 * Holder for one goods entry in a batch add-to-cart or favourite request, pairing store id and
 * goods id with a map of spec choices. All three fields are set once in the constructor and have
 * no setters.
 */
package com.galvito.pilaipiwang.model.shopcar;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 批量加入购物车/收藏数据结构
 */
public class SuttleGoodsItem implements Serializable {
    private String storeId;
    private String goodsId;
    private HashMap<String, String> specGroup;

    public SuttleGoodsItem(String storeId, String goodsId, HashMap<String, String> specGroup) {
        this.storeId = storeId;
        this.goodsId = goodsId;
        this.specGroup = specGroup;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Returns the same map instance given to the constructor, so changes to it are seen by this
     * object.
     */
    public HashMap<String, String> getSpecGroup() {
        return specGroup;
    }
}
