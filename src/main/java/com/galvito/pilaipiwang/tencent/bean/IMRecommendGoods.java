/*
 * Carries a recommended product inside an IM message. Gson reads and writes its fields under the
 * snake_case keys shown. convert builds one from a Goods object, and every getter turns a null or
 * empty field into "".
 */
package com.galvito.pilaipiwang.tencent.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

public class IMRecommendGoods {



    @SerializedName("goods_id")
    public String goodsId;
    @SerializedName("goods_image")
    public String imageUrl;
    @SerializedName("goods_name")
    public String desc;
    @SerializedName("goods_price")
    public String price;
    /**
     * The Goods object and its default image must be non-null, since both are dereferenced. The
     * product description fills desc, which is serialized as goods_name. The 180-size image spec
     * becomes goods_image.
     */
    public static IMRecommendGoods convert(Goods goods){
        IMRecommendGoods mGoods = new IMRecommendGoods();
        mGoods.goodsId = goods.getGoodsdId();
        mGoods.desc = goods.getDescription();
        mGoods.imageUrl = goods.getDefaultImage().getImageSpec180();
        mGoods.price = goods.getPrice();
        return mGoods;
    }

    public String getImageUrl() {
        if(TextUtils.isEmpty(imageUrl)){
            return "";
        }else{
            return imageUrl;
        }
    }


    public String getDesc() {
        if(TextUtils.isEmpty(desc)){
            return "";
        }else{
            return desc;
        }
    }



    public String getPrice() {
        if(TextUtils.isEmpty(price)){
            return "";
        }else{
            return price;
        }
    }

    public String getGoodsId() {
        if(TextUtils.isEmpty(goodsId)){
            return "";
        }else{
            return goodsId;
        }
    }
}
