/*
 * Gson-mapped holder for the per-store async keys, mapping each store id to the key used to load
 * that store's async discount data.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 购物车异步加载key，
 */
public class ShopCartGoodsAsyncKeyData {
    public HashMap<String, String> getStoreAsyncKeyMap() {
        return storeAsyncKeyMap;
    }

    /**
     * Map 里key是店铺id,value是异步key
     */
    @SerializedName("storeAsyncKeyMap")
    private HashMap<String, String> storeAsyncKeyMap;

}
