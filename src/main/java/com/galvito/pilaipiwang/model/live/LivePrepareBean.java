/*
 * Gson model of the settings shown before a broadcast: a title, a cover id and cover image, and
 * two coupons, one for following and one for sharing. Each coupon has an int flag recording
 * whether it is set. The cover fields and both flags have setters, so they can be changed after
 * parsing. The title and the coupons can only be read.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class LivePrepareBean {

    @SerializedName("liveTitle")
    private String liveTitle;
    @SerializedName("followCoupon")
    private CouponItem followCoupon;
    @SerializedName("shareCoupon")
    private CouponItem shareCoupon;
    /**
     * Raw integer flags that this class does not interpret; each reads 0 when its key is absent.
     */
    @SerializedName("isSetFollowCoupon")
    private int isSetFollowCoupon;
    @SerializedName("isSetShareCoupon")
    private int isSetShareCoupon;
    @SerializedName("coverId")
    private String coverId;
    @SerializedName("cover")
    private LivePrepareCoverBean cover;

    public String getLiveTitle() {
        return liveTitle;
    }

    public CouponItem getFollowCoupon() {
        return followCoupon;
    }

    public CouponItem getShareCoupon() {
        return shareCoupon;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public LivePrepareCoverBean getCover() {
        return cover;
    }

    public void setCover(LivePrepareCoverBean cover) {
        this.cover = cover;
    }

    public int getIsSetFollowCoupon() {
        return isSetFollowCoupon;
    }

    public void setIsSetFollowCoupon(int isSetFollowCoupon) {
        this.isSetFollowCoupon = isSetFollowCoupon;
    }

    public int getIsSetShareCoupon() {
        return isSetShareCoupon;
    }

    public void setIsSetShareCoupon(int isSetShareCoupon) {
        this.isSetShareCoupon = isSetShareCoupon;
    }

    /**
     * Coupon terms kept as strings straight from JSON: the use condition, the discount amount and
     * the grant count. No number parsing happens here.
     */
    public static class CouponItem {
        @SerializedName("couponUseCondition")
        private String couponUseCondition;
        @SerializedName("couponDiscountMoney")
        private String couponDiscountMoney;
        @SerializedName("couponGrantCount")
        private String couponGrantCount;

        public String getCouponUseCondition() {
            return couponUseCondition;
        }

        public String getCouponDiscountMoney() {
            return couponDiscountMoney;
        }

        public String getCouponGrantCount() {
            return couponGrantCount;
        }
    }
}
