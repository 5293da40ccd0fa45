/*
 * Gson-mapped model of an asynchronous discount result: a status string plus one StoreDiscountItem
 * that groups a store's coupon flag, VIP level info, full-reduction text, coupon-collect hint and
 * a map of per-goods discount labels. Every nested class is a plain holder read through getters,
 * and only a few expose setters so callers can change display values after parsing. Each class
 * implements Serializable, so the whole tree can be serialized as one object, which only works
 * while every nested field type also stays Serializable.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车/下单异步优惠信息结果
 */
public class ShopCartAsyncDiscountItem implements Serializable {
    /**
     * 异步返回状态
     */
    @SerializedName("asyncStatus")
    private String asyncStatus;

    /**
     * Returns the status string exactly as received; no status values are interpreted in this
     * class, so callers compare it themselves.
     */
    public String getAsyncStatus() {
        return asyncStatus;
    }

    /**
     * Null when the response carries no data object, so callers need a null check before reading
     * any store field.
     */
    public StoreDiscountItem getData() {
        return data;
    }

    /**
     * 店铺优惠信息
     */
    @SerializedName("data")
    private StoreDiscountItem data;

    /**
     * One store's discount result; storeId lets it be matched to the cart's store entry with the
     * same id.
     */
    public static class StoreDiscountItem implements Serializable {
        /**
         * 店铺id
         */
        @SerializedName("storeId")
        private String storeId;
        /**
         * 店铺优惠总金额
         */
        @SerializedName("amount")
        private Long amount;
        /**
         * 商品优惠金额
         */
        @SerializedName("discountAmount")
        private Long discountAmount;
        /**
         * 店铺下单优惠券
         */
        @SerializedName("storeCoupon")
        private StoreCouponInfo storeCoupon;
        /**
         * 店铺vip等级
         */
        @SerializedName("storeLevelInfo")
        private StoreLevelInfo storeLevelInfo;
        /**
         * 店铺满减数据
         */
        @SerializedName("storeFullSubtract")
        private StoreFullSubtractInfo storeFullSubtract;
        /**
         * 店铺商品优惠信息
         */
        @SerializedName("goodsDiscountMap")
        private HashMap<String, GoodsInfo> goodsDiscountMap;
        /**
         * 店铺领取满减券提示信息
         */
        @SerializedName("storeCouponCollectOrders")
        private StoreCouponCollectInfo storeCouponCollectOrders;

        public String getStoreId() {
            return storeId;
        }

        /**
         * Long rather than long, so a missing amount stays null, and unboxing it into a primitive
         * without a null check throws NullPointerException.
         */
        public Long getAmount() {
            return amount;
        }

        /**
         * Same boxed type as amount, with the same null rule when the field is absent.
         */
        public Long getDiscountAmount() {
            return discountAmount;
        }

        public StoreCouponInfo getStoreCoupon() {
            return storeCoupon;
        }

        public StoreLevelInfo getStoreLevelInfo() {
            return storeLevelInfo;
        }

        public StoreFullSubtractInfo getStoreFullSubtract() {
            return storeFullSubtract;
        }

        /**
         * Returns the parsed map itself, not a copy, so changes made through it alter this object;
         * it is null when the JSON has no goodsDiscountMap.
         */
        public HashMap<String, GoodsInfo> getGoodsDiscountMap() {
            return goodsDiscountMap;
        }

        public StoreCouponCollectInfo getStoreCouponCollectOrders() {
            return storeCouponCollectOrders;
        }
    }

    /**
     * 店铺VIP等级信息
     */
    public static class StoreLevelInfo implements Serializable {
        /**
         * VIP等级id
         */
        @SerializedName("levelId")
        private String levelId;
        /**
         * 是否是VIP会员
         */
        @SerializedName("isMember")
        private boolean isMember;
        /**
         * vip等级图标
         */
        @SerializedName("levelIcon")
        private String levelIcon;
        /**
         * 会员权益提示
         */
        @SerializedName("tip")
        private String tip;
        /**
         * 会员权益描述
         */
        @SerializedName("rightsDescription")
        private String rightsDescription;
        /**
         * 是否准许显示vip权益模块 0-否 1-是
         */
        @SerializedName("isShow")
        private int isShow;
        /**
         * 是否需要显示/隐藏会员权益卡
         */
        @SerializedName("showVipBar")
        private int showVipBar;

        /**
         * Gson fills isMember directly from JSON, so setMember only matters for values a caller
         * changes after parsing.
         */
        public boolean isMember() {
            return isMember;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getTip() {
            return tip;
        }

        public String getRightsDescription() {
            return rightsDescription;
        }

        public void setMember(boolean member) {
            isMember = member;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setRightsDescription(String rightsDescription) {
            this.rightsDescription = rightsDescription;
        }

        public String getLevelId() {
            return levelId;
        }

        /**
         * Turns the 0/1 flag into a boolean: only 1 reads as shown, so 0, a missing field (left at
         * 0) or any other number all read as hidden.
         */
        public boolean isShow() {
            return isShow == 1;
        }

        /**
         * Same 0/1 rule as isShow: only a value of exactly 1 returns true.
         */
        public boolean isShowVipBar() {
            return showVipBar == 1;
        }
    }

    /**
     * 店铺优惠券信息
     */
    public static class StoreCouponInfo implements Serializable {
        /**
         * 是否存在优惠券
         */
        @SerializedName("existCoupon")
        private boolean existCoupon;

        /**
         * False when existCoupon is absent from the JSON, since the primitive keeps its default.
         */
        public boolean isExistCoupon() {
            return existCoupon;
        }
    }

    /**
     * 商品优惠信息
     */
    public static class GoodsInfo implements Serializable {
        /**
         * 商品id
         */
        @SerializedName("goodsId")
        private String goodsId;
        /**
         * 商品折扣价格优惠信息
         */
        @SerializedName("goodsDiscountModelList")
        private List<goodsDiscountModel> goodsDiscountModelList;
        /**
         * 是否是新人区商品
         */
        @SerializedName("isNewZoneGoods")
        private boolean isNewZoneGoods;

        public String getGoodsId() {
            return goodsId;
        }

        public boolean isNewZoneGoods() {
            return isNewZoneGoods;
        }

        public void setNewZoneGoods(boolean newZoneGoods) {
            isNewZoneGoods = newZoneGoods;
        }

        /**
         * Null when absent; each entry pairs an int type code with its display text in msg.
         */
        public List<goodsDiscountModel> getGoodsDiscountModelList() {
            return goodsDiscountModelList;
        }
    }

    /**
     * Holds one discount label for a goods item; this class does not interpret the type code, so
     * its meaning lies with the callers that read it.
     */
    public static class goodsDiscountModel implements Serializable {
        /**
         * 折扣类型
         */
        @SerializedName("type")
        private int type;
        /**
         * 折扣信息
         */
        @SerializedName("msg")
        private String msg;

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 店铺满减信息
     */
    public static class StoreFullSubtractInfo implements Serializable {
        /**
         * 是否存在满减
         */
        @SerializedName("isFullSubtract")
        private boolean isFullSubtract;
        /**
         * 描述
         */
        @SerializedName("description")
        private String description;

        /**
         * Primitive boolean, so a missing isFullSubtract reads as false rather than null.
         */
        public boolean isFullSubtract() {
            return isFullSubtract;
        }

        public String getDescription() {
            return description;
        }

        public void setFullSubtract(boolean fullSubtract) {
            isFullSubtract = fullSubtract;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * 店铺领取满减券提示信息
     */
    public static class StoreCouponCollectInfo implements Serializable {
        /**
         * 描述
         */
        @SerializedName("remark")
        public String remark;

        /**
         * remark is also public, so it can be read or written directly; this getter returns that
         * same field.
         */
        public String getRemark() {
            return remark;
        }
    }
}
