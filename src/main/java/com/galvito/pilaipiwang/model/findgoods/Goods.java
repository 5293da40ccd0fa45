/*
 * Holds a goods summary parsed by Gson: ids, image, prices, video link, activity and gold-coin
 * settings. `getGoldDiscount` builds a display label from the gold settings. It gives the goods'
 * own rate precedence over the store's, and only applies while the store's gold status is "1".
 */
package com.galvito.pilaipiwang.model.findgoods;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.sydato.app.lib.utils.StringUtil;

public class Goods {

    /**商品ID*/
    @SerializedName("goods_id")
    private String id;
    
    @SerializedName("video_url")
    private String videoUrl;

    public String getVideoUrl() {
		return videoUrl;
	}

	/**店铺ID*/
    @SerializedName("store_id")
    private String storeId;

    /**商品图片*/
    @SerializedName("default_image")
    private GoodsImage image;

    /**零售价*/
    @SerializedName("retail_price")
    private String retailPrice;

    /**打包价*/
    @SerializedName("pack_price")
    private String packPrice;
    
    @SerializedName("store_gold_rate")
    private String storeGoldRate;
    
    @SerializedName("goods_gold_rate")
    private String goodsGoldRate;
    
    @SerializedName("store_gold_status")
    private String storeGoldStatus;
    
    /**
     * Filled from the JSON key "activity".
     */
    @SerializedName("activity")
    private SpringActivity springActivity;
    
	public String getGoodsId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    public GoodsImage getImage() {
        return image;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    // 商品抵扣比例优先，其次店铺抵扣比例
    public String getGoldDiscount() {
    	// Any status other than exactly "1", including null, yields an empty label.
    	if (!"1".equals(storeGoldStatus)) {
    		return "";
    	}
        // The goods rate is used when it is positive; otherwise a positive store rate is used. The
        // rate is a fraction turned into a truncated percentage, so a rate of "0.5" gives
        // "金币可抵¥50%".
        if (!StringUtil.isEmpty(goodsGoldRate) && Double.parseDouble((goodsGoldRate))>0) {
			return "金币可抵"+ "\u00A5" + (int)(100*Float.parseFloat(goodsGoldRate))+"%";
		}else if (!StringUtil.isEmpty(storeGoldRate) && Double.parseDouble(storeGoldRate) > 0) {
			return "金币可抵"+ "\u00A5" + (int)(100*Float.parseFloat(storeGoldRate))+"%";
		}
        return "";
    }
    
    /**
     * Applies the same "1" test that guards `getGoldDiscount`.
     */
    public boolean isOpenGoldState(){
    	return "1".equals(storeGoldStatus);
    }
    
    public SpringActivity getSpringActivity() {
		return springActivity;
	}
}
