/*
 * Groups a store's coupon lists: store_coupon and full_activity come from the JSON reply, while
 * newUserCoupons has no key mapping and is filled through its setter.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Coupon implements Serializable {

    @SerializedName("store_coupon")
    private ArrayList<StoreCoupon> storeCoupons;
    @SerializedName("full_activity")
    private ArrayList<FullActivity> fullActivitys;
    private ArrayList<StoreCoupon> newUserCoupons;

    /**
     * Getters return the held lists themselves, not copies, so a caller's changes show up here.
     */
    public ArrayList<StoreCoupon> getStoreCoupons() {
        return storeCoupons;
    }

    public ArrayList<FullActivity> getFullActivitys() {
        return fullActivitys;
    }

    public ArrayList<StoreCoupon> getNewUserCoupons() {
        return newUserCoupons;
    }

    public void setNewUserCoupons(ArrayList<StoreCoupon> newUserCoupons) {
        this.newUserCoupons = newUserCoupons;
    }
}
