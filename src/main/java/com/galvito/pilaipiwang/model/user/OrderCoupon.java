/*
 * Models one discount applied to an order, either a coupon or a full_discount offer, as named by
 * discount_type. It builds a coloured display note from the discount text and parses the amount to
 * a float. It also packs the store, the type and the chosen id into a ParamCoupon. Identity rests
 * on a random uuid made for each instance, not on any server field.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.buyer.ParamCoupon;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.UUID;

public class OrderCoupon implements Serializable {


    public static final int ACTION_TYPE_PINKAGE = 3;

    /**
     * Generated when the object is built. equals and hashCode compare only this value, so two
     * coupons with identical server data are unequal. A Java-serialized copy keeps the uuid and
     * stays equal to its source.
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * coupon_id : 优惠券id (满减为空)
     * store_id : 70
     * discount_node : 优惠券 -¥7
     * action_type : 优惠券的适用商品范围（4全场可用，5部分商品可用）(满减为0)
     * discount_type : 优惠信息类型 （coupon:优惠券，full_discount:满减)
     * discount_id : 满减优惠信息id
     * discount_money : 7
     * user_coupon_id : 691
     */

    @SerializedName("coupon_id")
    private String couponId;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("discount_node")
    private String discountNode;

    @SerializedName("coupon_node")
    private String couponNode;

    @SerializedName("action_type")
    private int actionType;

    @SerializedName("discount_type")
    private String discountType;

    @SerializedName("discount_id")
    private String discountId;

    @SerializedName("discount_money")
    private String discountMoney;

    @SerializedName("user_coupon_id")
    private String userCouponId;

    private boolean select;
    private boolean useDiscount;

    public String getStoreId() {
        return storeId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public void setUseDiscount(boolean useDiscount) {
        this.useDiscount = useDiscount;
    }

    public boolean isUseDiscount() {
        return useDiscount;
    }

    public String getDiscountNode() {
        return discountNode;
    }

    public String getUserCouponId() {
        return userCouponId;
    }


    public String getUuid() {
        return uuid;
    }

    /**
     * For a full_discount with action type 4, the whole note is coloured as it is. Otherwise every
     * "-" plus the amount in the note is first wrapped in brackets, so note "Save -7" with money
     * "7" becomes "Save [-7]". The result then goes to StringUtil.formatColor with the single
     * colour #ff682f.
     */
    public Spanned createDiscountNote() {
        if (discountType.equals("full_discount") && actionType == 4) {
            return StringUtil.formatColor(discountNode, new String[]{"#ff682f"});
        } else {
            return StringUtil.formatColor(discountNode.replace("-"+discountMoney,String.format("[-%s]",discountMoney)), new String[]{"#ff682f"});
        }
    }

    public String getDiscountType() {
        return discountType;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Null or empty money yields 0. Otherwise the string is parsed, so "7" gives 7.0f and a
     * non-numeric value throws NumberFormatException.
     */
    public float getDiscountMoney() {
        if (TextUtils.isEmpty(discountMoney)) return 0.0f;
        return Float.parseFloat(discountMoney);
    }

    public String getDiscountId() {
        return discountId;
    }

    public String getCouponNode() {
        return couponNode;
    }

    /**
     * The id sent is couponId for "coupon" and discountId for "full_discount". Any other discount
     * type leaves the id null in the ParamCoupon.
     */
    public ParamCoupon getParamCoupon() {
        String disId = null;
        if (discountType.equals("coupon")) {
            disId = couponId;
        } else if (discountType.equals("full_discount")) {
            disId = discountId;
        }
        return new ParamCoupon(storeId, discountType, disId);
    }

    /**
     * Any two distinct instances are unequal unless they share a uuid; null and non-OrderCoupon
     * arguments give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof OrderCoupon) {
            String objKey = ((OrderCoupon) obj).getUuid();
            if (uuid.equals(objKey))
                return true;
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
