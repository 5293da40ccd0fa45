/*
 * Holds a checkout result: per-store settlement entries and an overall orderPayTotal, with
 * client-side coupon state kept on each StoreCheckBean. After Gson fills a store entry, init()
 * picks its default coupon from initialData. Later setSelectedCoupon calls swap coupons and shift
 * that store's orderTotal by the difference in discountAmount. init() leaves orderTotal alone, so
 * the default coupon counts as already deducted from the returned total. No method here changes
 * orderPayTotal, so store-level coupon swaps are not reflected in it.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCheckBean {

    @SerializedName("checkoutStoreAmounts")
    private List<StoreCheckBean> storeAmounts;

    @SerializedName("orderPayTotal")
    private long orderPayTotal;

    public List<StoreCheckBean> getStoreAmounts() {
        return storeAmounts;
    }

    public long getOrderPayTotal() {
        return orderPayTotal;
    }

    /**
     * 店铺结算信息
     */
    public static class StoreCheckBean {

        @SerializedName("storeId")
        private String storeId;

        @SerializedName("orderTotal")
        private long orderTotal;

        @SerializedName("shippingTotal")
        private long shippingTotal;

        @SerializedName("goodsTotal")
        private long goodsTotal;

        @SerializedName("discountTotal")
        private long discountTotal; // 使用的优惠总金额

        /**
         * Starts empty rather than null and changes only through setRemarkContent.
         */
        private String mRemarkContent = "";//备注信息

        private List<ShopCartItem.GoodsItem> shopCarGoods;

        @SerializedName("initialData")
        private StoreInitData initialData;

        /**
         * Starts null and is set by init() or setSelectedCoupon; on the next swap its
         * discountAmount is added back to orderTotal.
         */
        private OrderCouponBean mSelectedCoupon; // 当前选择的优惠
        /**
         * Set to 1 or 2 by init(), or to whatever couponType setSelectedCoupon last received,
         * including 0.
         */
        private int mSelectedCouponType; // 类型

        /**
         * 设置选中的优惠
         *
         * @param couponType      优惠类型
         * @param selectedCoupons 选中的优惠
         */
        public void setSelectedCoupon(int couponType, OrderCouponBean selectedCoupons) {

            // 没有优惠项，就取消原先选择的优惠
            if (selectedCoupons == null && couponType != 0) {

                // 只有与当前选中的类型相同时才取消
                if (couponType == mSelectedCouponType) {
                    // 取消优惠
                } else {
                    // A null coupon for a type other than the selected one changes nothing, e.g.
                    // clearing type 2 while a type 1 coupon is selected. A null with type 0 clears
                    // whichever coupon is selected.
                    return;
                }
            }

            // Delta for orderTotal: add back the old coupon's discount, then subtract the new
            // one's. With orderTotal 5000, an old discount of 200 and a new discount of 300, the
            // delta is -100 and orderTotal becomes 4900; clearing the 200 coupon instead gives
            // 5200.
            long orderTotal = 0;

            if (mSelectedCoupon != null) {
                orderTotal += mSelectedCoupon.getDiscountAmount();
            }

            // The type is stored even when the coupon is null, so a later null call with the same
            // type passes the guard and adds back nothing.
            mSelectedCouponType = couponType;
            mSelectedCoupon = selectedCoupons;

            if (selectedCoupons != null) {
                orderTotal -= selectedCoupons.getDiscountAmount();
            }
            // No clamping here, so orderTotal can go negative when discounts exceed it;
            // getFormatOrderTotal floors the value it returns at 0.
            this.orderTotal += orderTotal;
        }

        // 获得选中的优惠

        public OrderCouponBean getSelectedCoupon() {
            return mSelectedCoupon;
        }

        /**
         * 初始化数据
         */
        public void init() {

            // 设置默认优惠，如果有的话
            if (getInitialData() != null) {
                StoreInitData initData = getInitialData();

                // Clears the selection without restoring its discount to orderTotal, so calling
                // init() after setSelectedCoupon leaves the total short by that discount. Without
                // initialData, the earlier coupon and type stay as they were.
                mSelectedCoupon = null;

                if (initData.getSystemCoupon() != null) {
                    if (initData.getSystemCoupon().getUseCoupon() != null) {
                        mSelectedCouponType = 2;
                        mSelectedCoupon = initData.getSystemCoupon().getUseCoupon();
                    }
                }

                // Checked after the system coupon, so when both pools have a useCoupon the store
                // coupon wins and the type ends as 1.
                if (initData.getStoreCoupon() != null) {
                    if (initData.getStoreCoupon().getUseCoupon() != null) {
                        mSelectedCouponType = 1;
                        mSelectedCoupon = initData.getStoreCoupon().getUseCoupon();
                    }
                }
            }
        }


        /**
         * 获得店铺初始优惠
         *
         * @return 优惠
         */
        private OrderCouponBean getInitStoreCoupon() {
            // Null-safe read of the store pool's useCoupon; returns null when initialData or
            // storeCoupon is missing.
            OrderCouponBean coupon = null;

            if (initialData != null && initialData.getStoreCoupon() != null) {
                coupon = initialData.getStoreCoupon().getUseCoupon();
            }

            return coupon;
        }

        /**
         * 获得平台优惠
         * @return 优惠
         */
        private OrderCouponBean getInitPlatformCoupon() {
            // Same lookup as getInitStoreCoupon, but through systemCoupon.
            OrderCouponBean coupon = null;

            if (initialData != null && initialData.getSystemCoupon() != null) {
                coupon = initialData.getSystemCoupon().getUseCoupon();
            }

            return coupon;
        }

        public String getStoreId() {
            return storeId;
        }

        public long getOrderTotal() {
            return orderTotal;
        }

        public long getShippingTotal() {
            return shippingTotal;
        }

        /**
         * Overwrites the total directly; a coupon already applied is not deducted again, yet the
         * next swap still adds its discount back.
         */
        public void setOrderTotal(long orderTotal) {
            this.orderTotal = orderTotal;
        }

        public void setShippingTotal(long shippingTotal) {
            this.shippingTotal = shippingTotal;
        }

        public List<ShopCartItem.GoodsItem> getShopCarGoods() {
            return shopCarGoods;
        }

        public void setShopCarGoods(List<ShopCartItem.GoodsItem> shopCarGoods) {
            this.shopCarGoods = shopCarGoods;
        }

        public StoreInitData getInitialData() {
            return initialData;
        }

        public void setInitialData(StoreInitData initialData) {
            this.initialData = initialData;
        }

        /**
         * Zero or negative totals read as 0, e.g. -150 gives 0; positive totals pass through
         * unchanged.
         */
        public long getFormatOrderTotal(){
            if(orderTotal <= 0){
                return  0;
            }
            return  orderTotal;
        }



        public String getRemarkContent() {
            return mRemarkContent;
        }

        public void setRemarkContent(String remarkContent) {
            this.mRemarkContent = remarkContent;
        }

    }

    /**
     * Per-store initial data mapped from JSON: the two coupon pools init() draws from,
     * full-reduction and cross-store reduction figures, and other discount amounts. Some amounts
     * are longs and some are strings, so callers must parse the strings themselves.
     */
    public static class StoreInitData {

        @SerializedName("systemCoupon")
        private CouponData systemCoupon;

        @SerializedName("storeCoupon")
        private CouponData storeCoupon;

        @SerializedName("fullSubtractStatus")
        private int fullSubtractStatus; //满减活动是否展示

        @SerializedName("activityDiscountTotal")
        private long activityDiscountTotal; //满减优惠总金额

        /**
         * Uses the same 1/2 codes as OrderCouponBean.TYPE_STORE_COUPON and TYPE_PLATFORM_COUPON,
         * but init() picks its default from useCoupon, not from this field.
         */
        @SerializedName("firstCouponType")
        private int firstCouponType; //优惠选中类型：1-商家优惠,2-平台优惠

        @SerializedName("firstCouponId")
        private String firstCouponId; //用户的优惠券id

        @SerializedName("crossStoreFullReductionModels")
        private List<CrossStoreFullReductionModels> crossStoreFullReductionModels;

        @SerializedName("crossStoreFullReductionAllAmount")
        private String crossStoreFullReductionAllAmount;

        @SerializedName("storeNewPeopleActivityDiscountAmount")
        private long storeNewPeopleActivityDiscountAmount; //新人页优惠金额

        @SerializedName("storeCustomerDiscountAllAmount")
        private String storeCustomerDiscountAllAmount; //购买选项优惠金额

        @SerializedName("notCouponShippingFee")
        private long notCouponShippingFee;

        public long getNotCouponShippingFee(){
            return notCouponShippingFee;
        }

        public String getCrossStoreFullReductionAllAmount() {
            return crossStoreFullReductionAllAmount;
        }

        public List<CrossStoreFullReductionModels> getCrossStoreFullReductionModels() {
            return crossStoreFullReductionModels;
        }

        public long getStoreNewPeopleActivityDiscountAmount() {
            return storeNewPeopleActivityDiscountAmount;
        }

        public String getStoreCustomerDiscountAllAmount() {
            return storeCustomerDiscountAllAmount;
        }
        public void setStoreCustomerDiscountAllAmount(String storeCustomerDiscountAllAmount) {
            this.storeCustomerDiscountAllAmount = storeCustomerDiscountAllAmount;
        }

        public String getFirstCouponId() {
            return firstCouponId;
        }

        public int getFirstCouponType() {
            return firstCouponType;
        }

        public long getActivityDiscountTotal() {
            return activityDiscountTotal;
        }

        public int getFullSubtractStatus() {
            return fullSubtractStatus;
        }

        public CouponData getSystemCoupon() {
            return systemCoupon;
        }

        public CouponData getStoreCoupon() {
            return storeCoupon;
        }
    }

    /**
     * One coupon pool: useCoupon is the coupon init() selects, and the enable and unable lists are
     * returned as they are and may be null.
     */
    public static class CouponData implements Serializable {
        @SerializedName("useCoupon")
        private OrderCouponBean useCoupon;

        @SerializedName("enableCoupon")
        private ArrayList<OrderCouponBean> enableCoupon;

        @SerializedName("unableCoupon")
        private ArrayList<OrderCouponBean> unableCoupon;


        public OrderCouponBean getUseCoupon() {
            return useCoupon;
        }

        public ArrayList<OrderCouponBean> getEnableCoupon() {
            return enableCoupon;
        }

        public ArrayList<OrderCouponBean> getUnableCoupon() {
            return unableCoupon;
        }
    }

    /**
     * One cross-store reduction entry; its discount amount is a string, unlike the long store
     * totals.
     */
    public static class CrossStoreFullReductionModels implements Serializable {

        @SerializedName("activityId")
        private String activityId;

        @SerializedName("discountAllPrice")
        private String discountAllPrice;

        @SerializedName("discountReason")
        private String discountReason;

        public String getActivityId() {
            return activityId;
        }

        public String getDiscountReason() {
            return discountReason;
        }

        public String getDiscountAllPrice() {
            return discountAllPrice;
        }
    }

}
