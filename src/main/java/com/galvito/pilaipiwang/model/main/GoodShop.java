/*
 * Holds a store card from JSON: name, logo, three rate strings, credit data, a goods list and a
 * favourite flag. The goods list is read by position to fill one large slot and two small slots.
 * setFav changes the favourite flag locally, and isCollect reads it back.
 */
package com.galvito.pilaipiwang.model.main;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.bundle.account.model.StoreCredit;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodShop implements Serializable {


    @SerializedName("store_name")
    private String storeName;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("store_logo")
    private String portrait;

    /**
     * Rates stay as strings from JSON; nothing here parses or formats them.
     */
    @SerializedName("praise_rate")
    private String buyerPraiseRate;

    @SerializedName("refund_rate")
    private String returnRate;

    @SerializedName("buy_rate")
    private String repeatRate;

    @SerializedName("store_credit")
    private StoreCredit storeCredit;

    @SerializedName("goods_list")
    private ArrayList<Goods> goodsList;

    @SerializedName("fav")
    private String fav;

    public StoreCredit getStoreCredit() {
        return storeCredit;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBuyerPraiseRate() {
        return buyerPraiseRate;
    }

    public String getReturnRate() {
        return returnRate;
    }

    public String getRepeatRate() {
        return repeatRate;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * 设置收藏状态
     */
    public void setFav(String fav) {
        this.fav = fav;
    }

    /**
     * 获取收藏状态
     */
    public boolean isCollect() {
        // Collected when fav is non-empty and not "0". So null, "" and "0" all mean not collected,
        // and any other text, such as "1", means collected.
        return !TextUtils.isEmpty(fav) && !fav.equals("0");
    }


    //大图
    public Goods getBigGoods() {
        // Each slot getter checks the size before calling get, so a missing or short list returns
        // null instead of throwing. Index 0 is the large slot, 1 the upper small slot and 2 the
        // lower small slot.
        if (goodsList != null && goodsList.size() > 0) {
            return goodsList.get(0);
        }
        return null;
    }

    //小的上部分图片
    public Goods getSmallTopGoods() {
        if (goodsList != null && goodsList.size() > 1) {
            return goodsList.get(1);
        }
        return null;
    }

    //小的下部分照片
    public Goods getSmallBottomGoods() {
        if (goodsList != null && goodsList.size() > 2) {
            return goodsList.get(2);
        }
        return null;
    }
}
