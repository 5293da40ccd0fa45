/*
 * Represents one message about a goods item, filled by Gson from keys such as from_name and to_id,
 * or built with the five-argument constructor from portrait, time, content, sender name and goods
 * id. The store name and logo getters turn unusable values into null, so callers test just one
 * case.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

public class GoodsMessage {
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("add_time")
    private String time;
    @SerializedName("content")
    private String content;
    @SerializedName("from_name")
    private String userName;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("from_id")
    private String fromId;
    @SerializedName("goods_images")
    private GoodsImage image;
    /**
     * Read from to_id, so the store id is the message's recipient id.
     */
    @SerializedName("to_id")
    private String storeId;
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("store_name")
    private String storeName;

    public GoodsMessage(){}

    /**
     * Leaves fromId, image, storeId, storeLogo and storeName null, so getStoreName and
     * getStoreLogo return null for objects built here.
     */
    public GoodsMessage(String portrait, String time, String content, String userName, String goodsId) {
        this.portrait = portrait;
        this.time = time;
        this.content = content;
        this.userName = userName;
        this.goodsId = goodsId;
    }

    public String getStoreName() {
        if (storeName == null || storeName.length() ==0){
            return null;
        }
        return storeName;
    }

    public String getStoreLogo() {
        // A logo string of fewer than five characters, including the empty string, counts as
        // missing and gives null.
        if (storeLogo == null || storeLogo.length() < 5){
            return null;
        }
        return storeLogo;
    }

    public String getFromId() {
        return fromId;
    }

    public GoodsImage getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return userName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getStoreId() {
        return storeId;
    }
}
