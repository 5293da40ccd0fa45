/*
 * Holds the promotion blocks that Gson parses for one goods item, one field per JSON key, and
 * picks which block supplies the price and the activity type. A block whose key is absent stays
 * null. Each derived getter checks the blocks in a fixed order, starting with the live sale, and
 * returns the first non-null block's value, or "" when none is set. The getters check different
 * blocks: only the discount price looks at brand and spring renewal, only pack and retail price
 * fall back to talent role live, and only the type adds double eleven and season fashion.
 * Clearance goods is never consulted by them.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.activity.BrandActivity;
import com.galvito.pilaipiwang.model.goods.activity.GoldActivity;
import com.galvito.pilaipiwang.model.goods.activity.GoodsPromotion;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.goods.activity.SpringSale;
import com.galvito.pilaipiwang.model.goods.activity.StoreCustom;
import com.galvito.pilaipiwang.model.goods.activity.TalentRoleLive;
import com.galvito.pilaipiwang.model.goods.activity.TeamSale;
import com.galvito.pilaipiwang.model.goods.activity.VipSale;

import java.io.Serializable;

public class SpringActivity implements Serializable {
    @SerializedName("clearance_goods")
    private GoodsPromotion clearanceGoods;
    @SerializedName("season_fashion")
    private GoodsPromotion seasonFashion;
    @SerializedName("double_eleven")
    private GoodsPromotion doubleEleven;
    @SerializedName("goods_promotion")
    private GoodsPromotion goodsPromotion;

    @SerializedName("live_sale")
    private LiveSale liveSale;
    @SerializedName("gold_activity")
    private GoldActivity goldActivity;
    /**
     * Filled from the JSON key wechat_business, not from a brand-named key, so the annotation must
     * keep that string for parsing to work.
     */
    @SerializedName("wechat_business")
    private BrandActivity brandActivity;
    @SerializedName("spring_renewal_activity")
    private BrandActivity springRenewal;
    @SerializedName("talent_role_live")
    private TalentRoleLive talentRoleLive;
    @SerializedName("vip_sale")
    private VipSale vipSale;
    @SerializedName("together_sale")
    private TeamSale teamSale;
    @SerializedName("spring_sale")
    private SpringSale springSale;
    @SerializedName("store_custom")
    private StoreCustom storeCustom;
    /**
     * Public, unlike the other blocks, and none of the derived price or type getters read it.
     */
    @SerializedName("newbie_zone")
    public NewBieZone newBieZone;

    public BrandActivity getBrandActivity() {
        return brandActivity;
    }

    public BrandActivity getSpringRenewal() {
        return springRenewal;
    }

    public TalentRoleLive getTalentRoleLive() {
        return talentRoleLive;
    }

    public GoodsPromotion getClearanceGoods() {
        return clearanceGoods;
    }

    public GoodsPromotion getSeasonFashion() {
        return seasonFashion;
    }

    public GoodsPromotion getDoubleEleven() {
        return doubleEleven;
    }

    public void setGoodsPromotion(GoodsPromotion goodsPromotion) {
        this.goodsPromotion = goodsPromotion;
    }

    public LiveSale getLiveSale() {
        return liveSale;
    }

    public GoldActivity getGoldActivity() {
        return goldActivity;
    }

    public GoodsPromotion getGoodsPromotion() {
        return goodsPromotion;
    }

    public VipSale getVipSale() {
        return vipSale;
    }

    public TeamSale getTeamSale() {
        return teamSale;
    }

    public SpringSale getSpringSale() {
        return springSale;
    }

    public StoreCustom getStoreCustom() {
        return storeCustom;
    }

    /**
     * 返回促销价
     */
    public String getDiscountPrice() {
        // Order: live sale, goods promotion, spring sale, team sale, vip sale, store custom, gold
        // activity, brand, spring renewal. The first non-null block wins even if its own price is
        // empty; with both liveSale and vipSale set, the live sale's activity price is returned.
        if (liveSale != null) {
            return liveSale.getActivityPrice();
        } else if (goodsPromotion != null) {
            return goodsPromotion.getActivityPrice();
        } else if (springSale != null) {
            return springSale.getActivityPrice();
        } else if (teamSale != null) {
            return teamSale.getActivityPrice();
        } else if (vipSale != null) {
            return vipSale.getActivityPrice();
        } else if (storeCustom != null) {
            // Store custom has no activity price here, so its pack price doubles as the discount
            // price.
            return storeCustom.getPackPrice();
        } else if (goldActivity != null) {
            return goldActivity.getActivityPrice();
        } else if (brandActivity != null) {
            return brandActivity.getActivityPrice();
        } else if (springRenewal != null) {
            return springRenewal.getActivityPrice();
        }

        // Reached only when every checked block is null; talentRoleLive, doubleEleven and
        // seasonFashion alone still give "".
        return "";
    }

    /**
     * 返回吊牌价/市场价
     */
    public String getOriginalPrice() {
        // Same order as the discount price but ends at gold activity, so brand and spring renewal
        // blocks never supply an original price.
        if (liveSale != null) {
            return liveSale.getRetailPrice();
        } else if (goodsPromotion != null) {
            return goodsPromotion.getRetailPrice();
        } else if (springSale != null) {
            return springSale.getRetailPrice();
        } else if (teamSale != null) {
            // Team sale reports its org retail price here, whereas getRetailPrice returns its
            // plain retail price.
            return teamSale.getOrgRetailPrice();
        } else if (vipSale != null) {
            return vipSale.getRetailPrice();
        } else if (storeCustom != null) {
            return storeCustom.getRetailPrice();
        } else if (goldActivity != null) {
            return goldActivity.getRetailPrice();
        }

        return "";
    }

    /**
     * 返回原始批发价
     */
    public String getPackPrice() {
        // Talent role live is checked last and only in this getter and getRetailPrice; brand and
        // spring renewal give no pack price.
        if (liveSale != null) {
            return liveSale.getPackPrice();
        } else if (goodsPromotion != null) {
            return goodsPromotion.getPackPrice();
        } else if (springSale != null) {
            return springSale.getPackPrice();
        } else if (teamSale != null) {
            return teamSale.getPackPrice();
        } else if (vipSale != null) {
            return vipSale.getPackPrice();
        } else if (storeCustom != null) {
            return storeCustom.getPackPrice();
        } else if (goldActivity != null) {
            return goldActivity.getPackPrice();
        } else if (talentRoleLive != null) {
            // Talent role live reports its org pack price, not a plain pack price.
            return talentRoleLive.getOrgPackPrice();
        }

        return "";
    }

    //获取吊牌价(不参与促销)
    public String getRetailPrice() {
        // Differs from getOriginalPrice only in the team sale branch and the added talent role
        // live fallback.
        if (liveSale != null) {
            return liveSale.getRetailPrice();
        } else if (goodsPromotion != null) {
            return goodsPromotion.getRetailPrice();
        } else if (springSale != null) {
            return springSale.getRetailPrice();
        } else if (teamSale != null) {
            return teamSale.getRetailPrice();
        } else if (vipSale != null) {
            return vipSale.getRetailPrice();
        } else if (storeCustom != null) {
            return storeCustom.getRetailPrice();
        } else if (goldActivity != null) {
            return goldActivity.getRetailPrice();
        } else if (talentRoleLive != null) {
            return talentRoleLive.getOrgRetailPrice();
        }

        return "";
    }

    //促销类型
    public String getActivityType() {
        // The widest chain: it adds doubleEleven, seasonFashion and springRenewal after gold
        // activity, but skips brandActivity and clearanceGoods.
        if (liveSale != null) {
            return liveSale.getActivityType();
        } else if (goodsPromotion != null) {
            return goodsPromotion.getActivityType();
        } else if (springSale != null) {
            return springSale.getActivityType();
        } else if (teamSale != null) {
            return teamSale.getActivityType();
        } else if (vipSale != null) {
            return vipSale.getActivityType();
        } else if (storeCustom != null) {
            return storeCustom.getActivityType();
        } else if (goldActivity != null) {
            return goldActivity.getActivityType();
        } else if(doubleEleven != null) {
            return doubleEleven.getActivityType();
        } else if(seasonFashion != null) {
            return seasonFashion.getActivityType();
        } else if(springRenewal != null) {
            return springRenewal.getActivityType();
        }

        return "";
    }

    public NewBieZone getNewBieZone() {
        return newBieZone;
    }

    public void setNewBieZone(NewBieZone newBieZone) {
        this.newBieZone = newBieZone;
    }

    /**
     * Getters turn a missing or empty value into "" or 0, so callers never see null from them.
     */
    public class NewBieZone implements Serializable {
        @SerializedName("retail_price")
        private String retailPrice;
        @SerializedName("org_retail_price")
        private String orgRetailPrice;
        @SerializedName("num_of_purchase_limit")
        private String num_of_purchase_limit;

        public String getOrgRetailPrice() {
            return TextUtils.isEmpty(orgRetailPrice) ? "" : orgRetailPrice;
        }

        public String getRetailPrice() {
            return TextUtils.isEmpty(retailPrice) ? "" : retailPrice;
        }

        public Integer getNum_of_purchase_limit() {
            // "" or a missing value gives 0 and "3" gives 3, while text that is not an integer,
            // such as "3.5", makes Integer.valueOf throw NumberFormatException.
            return TextUtils.isEmpty(num_of_purchase_limit) ? 0 : Integer.valueOf(num_of_purchase_limit);
        }
    }
}
