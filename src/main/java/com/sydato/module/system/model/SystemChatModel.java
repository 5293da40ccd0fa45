/*
 * Gson-mapped system chat message that adds store name, logo and id, a message, a date and a goods
 * list to TransferMessage. A local openType flag tells getOpenList whether to return the full
 * goods list or only its first three entries.
 */
package com.sydato.module.system.model;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.tencent.model.TransferMessage;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemChatModel extends TransferMessage{

    @SerializedName("message")
    private String message;

    @SerializedName("store_name")
    private String storeName;

    /**
     * The JSON date key lands in goodsTime.
     */
    @SerializedName("date")
    private String goodsTime;

    /**
     * Public and mutable; getOpenList can return this same list object, so changes through either
     * path are shared.
     */
    @SerializedName("goods_list")
    public ArrayList<SystemChatGoodsModel> goodsList = new ArrayList<>();
    @SerializedName("store_logo")
    private String storeImage;
    @SerializedName("store_id")
    private String storeId;

    /**
     * No SerializedName, yet Gson still maps it by its field name openType if that key appears.
     */
    private boolean openType;


    public String getStoreName() {
        return storeName;
    }

    public String getMessage() {
        return message;
    }

    public String getGoodsTime() {
        return goodsTime;
    }

    public String getStoreImage() {
        return storeImage;
    }


    public String getStoreId() {
        return storeId;
    }

    public boolean isOpenType() {
        return openType;
    }

    public void setOpenType(boolean openType) {
        this.openType = openType;
    }

    // openType 为 true 时返回全部商品，否则超过三个时只返回前三个
    public List<SystemChatGoodsModel> getOpenList() {
        // Trace: with five goods and openType false, indices 0 to 2 are copied, so three entries
        // come back; with openType true the original five-entry list itself is returned. Lists of
        // three or fewer skip the copy and are returned whole.
        if (!ArrayUtil.isEmpty(goodsList) && goodsList.size() > 3) {
            ArrayList<SystemChatGoodsModel> mList = new ArrayList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                if (i <= 2) {
                    mList.add(goodsList.get(i));
                }
            }
            if (openType) {
                return goodsList;
            } else {
                return mList;
            }
        }
        return goodsList;
    }

    @Override
    public String toJson() {
        return null;
    }
}
