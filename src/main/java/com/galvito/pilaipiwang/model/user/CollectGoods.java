/*
 * Represents a favourited goods item, deserialized by Gson from several key spellings (the
 * m-prefixed name, snake_case and camelCase alternates) or built from a Goods via
 * createCollectGoods. Besides plain getters, it derives display text: a price or price range,
 * gold-coin discount text, and boolean flags from string fields that hold "1". isSelect and
 * isDelete carry list UI state and have no JSON key. equals and hashCode use goodsId only.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.sydato.app.lib.utils.StringUtil;

public class CollectGoods {

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isLose() {
        // lose is a string flag; only the exact value "1" counts as true, and null gives false.
        return "1".equals(lose);
    }

    public String getTips() {
        return tips;
    }

    /**
     * 货品Id
     */
    @SerializedName(value = "mGoodsId", alternate = {"goods_id", "goodsId"})
    private String goodsId;
    /**
     * 店铺id
     */
    @SerializedName(value = "mStoreId", alternate = {"store_id", "storeId"})
    private String storeId;
    @SerializedName(value = "mGoodsGen", alternate = {"goods_gen", "goodsGen"})
    private String goodsGen;
    /**
     * 货品描述
     */
    @SerializedName("description")
    private String desc;
    /**
     * 货品最高价格
     */
    @SerializedName(value = "mRetailPrice", alternate = {"retail_price", "retailPrice"})
    private String retailPrice;
    /**
     * 货品单价
     */
    @SerializedName(value = "mPackPrice", alternate = {"pack_price", "packPrice"})
    private String packPrice;
    /**
     * 货品图片
     */
    @SerializedName("default_image")
    private GoodsImage image;

    /**
     * The empty alternate array means only the key "defaultImage" maps here, separately from the
     * default_image object held in image.
     */
    @SerializedName(value = "defaultImage",alternate = {})
    private String defaultImage;

    /**
     * 是否被选中
     */
    private boolean isSelect;
    /**
     * 是否被删除
     */
    private boolean isDelete;

    @SerializedName(value = "mVipShowGrade", alternate = {"vip_show_grade", "vipShowGrade"})
    private String vipShowGrade;


    @SerializedName(value = "mStoreGoldStatus", alternate = {"store_gold_status", "storeGoldStatus"})
    private String storeGoldStatus;//0:店铺未开启金币商店 1：店铺已开启金币商店

    @SerializedName(value = "mStoreGoldRate", alternate = {"store_gold_rate", "storeGoldRate"})
    private String storeGoldRate;//0.05:店铺设置5个点的金币覆盖比例

    @SerializedName(value = "mGoodsGoldRate", alternate = {"goods_gold_rate", "goodsGoldRate"})
    private String goodsGoldRate;//商品单独设置
    @SerializedName("lose")
    private String lose;
    @SerializedName("tips")
    private String tips;
    @SerializedName(value = "mVideoUrl", alternate = {"video_url", "videoUrl"})
    private String videoUrl;

    private String goldDiscount;

    public GoodsImage getImage() {
        return image;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setImage(GoodsImage image) {
        this.image = image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        // Empty prices are written back into the fields as "0", so this getter also changes what
        // getPackPrice and getRetailPrice return afterwards. Equal prices show once, so "10"/"10"
        // gives "¥10"; otherwise "10"/"25" gives "¥10 - ¥25", with packPrice always first.
        if (TextUtils.isEmpty(packPrice)) {
            packPrice = "0";
        }
        if (TextUtils.isEmpty(retailPrice)) {
            retailPrice = "0";
        }
        if (packPrice.equals(retailPrice)) {
            return "¥" + packPrice;
        } else {
            return "¥" + packPrice + " - " + "¥" + retailPrice;
        }
    }

    /**
     * 是否为普通货品
     */
    public boolean isGoodGen() {
        return "1".equals(goodsGen);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Copies only description, id, image, both prices, store id and video URL from the Goods;
     * goodsGen, the VIP and gold fields and lose stay null, so isGoodGen, isVipShow and
     * isOpenGoldState return false and getGoldDiscount returns "" for such an item.
     */
    public static CollectGoods createCollectGoods(Goods goods) {
        CollectGoods collectGoods = new CollectGoods();
        collectGoods.setDesc(goods.getDescription());
        collectGoods.setGoodsId(goods.getGoodsdId());
        collectGoods.setImage(goods.getDefaultImage());
        collectGoods.setPackPrice(goods.getPackPrice());
        collectGoods.setRetailPrice(goods.getRetailPrice());
        collectGoods.setStoreId(goods.getStoreId());
        collectGoods.videoUrl = goods.getVideoUrl();
        return collectGoods;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof CollectGoods) {
                // Compares goodsId only, read from the other object, so store, price and selection
                // state do not affect equality.
                return ((CollectGoods) obj).getGoodsId().equals(goodsId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return goodsId == null ? 0 : goodsId.hashCode();
    }

    public boolean isVipShow() {
        return "1".equals(vipShowGrade);
    }
    public boolean isOpenGoldState(){
        return "1".equals(storeGoldStatus);
    }
    public String getGoldDiscount(){
        // Gold text appears only when storeGoldStatus is exactly "1".
        if(!"1".equals(storeGoldStatus)){
            return "";
        }
        // The goods' own rate wins when it parses above 0; otherwise the store rate is used. For
        // example, goodsGoldRate "0" and storeGoldRate "0.05" give "金币可抵¥5%", since 0.05 times
        // 100, truncated to int, is 5. A rate string that is not numeric makes parseDouble throw
        // NumberFormatException.
        if(!StringUtil.isEmpty(goodsGoldRate)&&Double.parseDouble(goodsGoldRate)>0){
            return "金币可抵¥"+(int)(Float.parseFloat(goodsGoldRate)*100)+"%";
        }else if(!StringUtil.isEmpty(storeGoldRate)&&Double.parseDouble(storeGoldRate)>0){
            return "金币可抵¥"+(int)(Float.parseFloat(storeGoldRate)*100)+"%";
        }else{
            return "";
        }
    }

    public String getDefaultImage() {
        return defaultImage;
    }
}
