/*
 * Describes one purchasable service item decoded from JSON, with most values held as public
 * strings. Instances compare equal by goodsID alone, so sets and lists treat two items with the
 * same goods_id as one, whatever their other fields hold.
 */
package com.galvito.pilaipiwang.model.increment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendModel implements Serializable {


    /**
     * goods_id : 36440
     * placement : 推荐类目
     * duration_time_string : 3个月
     * show_price : 2000元
     * price : 2000
     * renewal_status : -1 此处为-1时代表该商品无saas服务,隐藏自动续费选项，值为0时代表自动续费选项可选，默认不选中。
     */

    @SerializedName("goods_id")
    public String goodsID;
    @SerializedName("goods_name")
    public String goodsName;
    @SerializedName("goods_intro")
    public String goodsIntro;
    @SerializedName("goods_icon")
    public String goodsIcon;
    @SerializedName("placement")
    public String goodSmallText;
    @SerializedName("duration_time_string")
    public String durationTime;
    @SerializedName("show_price")
    public String priceString;
    @SerializedName("price")
    public String price;
    @SerializedName("renewal_status")
    private String renewalStatus;
    @SerializedName("cate_intro")
    public String cateIntro = "";
    @SerializedName("bid_exp_time")
    public String bidExpTime;
    @SerializedName("status")
    public String status;
    @SerializedName("exp_time")
    public String expTime;
    @SerializedName("buy_num")
    public String buyCount;
    @SerializedName("tips")
    public String tips;
    @SerializedName("module_type")
    public int moduleType;
    @SerializedName("goods_date_string")
    public String goodMiddleText;
    @SerializedName("buy_button")
    public String buyButton;
    @SerializedName("buy_button_tips")
    public String buyTips;
    public static final int MODULE_TYPE_REPEAT_BUYE = 2;

    /**
     * Matches only another RecommendModel with the same goodsID, two null IDs counting as equal;
     * price, status and the other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof RecommendModel) {
            String otherID = ((RecommendModel) obj).goodsID;
            return otherID == null ? this.goodsID == null : otherID.equals(this.goodsID);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes goodsID alone, with 0 for null, to stay consistent with equals.
        return goodsID == null ? 0 : goodsID.hashCode();
    }

    /**
     * Only renewalStatus "1" gives true here. For "0", canAutoRenew is false and hasAutoRenew is
     * true; a null status gives the same pair, because only "-1" makes hasAutoRenew false.
     */
    public boolean canAutoRenew() {
        return "1".equals(renewalStatus);
    }

    public boolean hasAutoRenew() {
        return !"-1".equals(renewalStatus);
    }

}
