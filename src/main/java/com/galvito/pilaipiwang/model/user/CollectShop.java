/*
 * Represents a favourited shop as returned by the server, with a nested list of the shop's newest
 * goods. Most getters pass fields through; a few substitute defaults for empty values ("0%" praise
 * rate, "0" sales, 0 VIP limit) or turn codes into booleans. isSelect is local list selection
 * state with no JSON key.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.sydato.app.bundle.account.model.StoreCredit;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;

public class CollectShop {
    @SerializedName(value = "store_id")
    private String shopId;
    @SerializedName("store_name")
    private String shopName = "";
    @SerializedName(value = "store_logo")
    private String userImage;
    @SerializedName(value = "region_name")
    private String address = "";

    private boolean isSelect;

    @SerializedName(value = "store_new_goods")
    private ArrayList<StoreGoods> storeGoods;

    @SerializedName(value = "live_status")
    private int liveStatus;

    @SerializedName(value = "honesty_img")
    private String honestyImg;

    @SerializedName("sales")
    private String sales;

    @SerializedName(value = "store_credit")
    private StoreCredit storeCredit;

    @SerializedName(value= "sgrade")
    private String level;

    @SerializedName(value = "month_goods")
    private String monthGoods;

    @SerializedName(value = "update_time")
    private String updateTime;

    @SerializedName("praise_rate")
    private String praiseRate;

    @SerializedName(value = "room_id")
    private String roomId;

    @SerializedName("market_name")
    private String marketName;

    @SerializedName("doorplate")
    private String doorPlate;

    @SerializedName("store_detailinfo_vip_limit")
    private String vipStore;

    public String getPraiseRate() {
        if(TextUtils.isEmpty(praiseRate)){
           return "0%";
        }
        return praiseRate;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMonthGoods() {
        return monthGoods;
    }

    public ArrayList<StoreGoods> getStoreGoods() {
        return storeGoods;
    }

    public String getSales() {
        if(TextUtils.isEmpty(sales)){
            return "0";
        }
        return sales;
    }

    /**
     * Declared as an inner class rather than static, so creating one outside Gson needs an
     * enclosing CollectShop instance.
     */
    public class StoreGoods {

        public String getVideoUrl() {
            return videoUrl;
        }

        public GoodsImage getGoodsImage() {
            return goodsImage;
        }

        @SerializedName("goods_id")
        private String goodsId;
        @SerializedName("default_image")
        private GoodsImage goodsImage;

        @SerializedName("pack_price")
        private String packPrice;

        @SerializedName("video_url")
        private String videoUrl;

        /**
         * Public and not annotated for JSON; nothing in this class sets it, so it holds whatever
         * value a caller assigns, starting at 0.
         */
        public int position;

        public String getGoodsId() {
            return goodsId;
        }

        public String getPackPrice() {
            // Prefixes the yuan sign to the raw price string, so "12.5" gives "¥12.5"; no number
            // formatting is applied.
            return String.format("%s%s", "¥", packPrice);
        }
    }

    public String getLevel(){
        return level;
    }

    public boolean openLive() {
        // Only liveStatus 1 counts as live, and a missing live_status leaves the field at 0.
        return liveStatus == 1;
    }

    public String getHonestyImg() {
        return honestyImg;
    }

    public String getstoreCreditUrl() {
        // Returns null, never an empty string, when there is no credit object or its level_icon is
        // empty.
        if (storeCredit == null) {
            return null;
        }
        String url = storeCredit.level_icon;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return  url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getStoreId() {
        return shopId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getVipStore() {
        // An empty store_detailinfo_vip_limit gives 0; any other value must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        return StringUtil.isEmpty(vipStore) ? 0 : Integer.parseInt(vipStore);
    }
}
