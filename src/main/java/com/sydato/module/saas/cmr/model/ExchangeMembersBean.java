/*
 * Maps a store's membership offer for an exchange from JSON with Gson: level, store, amount,
 * coupon count and a list of rights. Getters convert the amount from hundredths, join the rights
 * descriptions into one display line, and report whether any right is of the exchange type.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExchangeMembersBean {
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("levelIcon")
    private String levelIcon;
    @SerializedName("levelName")
    private String levelName;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("barterAmount")
    private Double barterAmount;
    @SerializedName("barterCouponNum")
    private String barterCouponNum;
    @SerializedName("storeLogo")
    private String storeLogo;
    @SerializedName("rightsList")
    private ArrayList<RightsList> rightsList;

    public String getOrderId() {
        return orderId;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * A null amount reads as 0.0 without changing the field, and 500 reads as 5.0.
     */
    public Double getBarterAmount() {
        if(barterAmount == null){
            return 0.0;
        }
        return barterAmount/100;
    }
    public String getBarterCouponNum(){
        return barterCouponNum;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    /**
     * Appends each description followed by " | ", then deletes the second-to-last character, which
     * is the trailing bar. One right "A" yields "A  ", leaving two spaces at the end. rightsList
     * must not be null.
     */
    public StringBuilder getMembersInterests() {
        StringBuilder interestsBuilder = new StringBuilder();
        for (int i = 0; i < rightsList.size(); i++) {
            interestsBuilder.append(rightsList.get(i).rightsDescription);
            interestsBuilder.append(" | ");
        }
        if (interestsBuilder.length() > 0) {
            interestsBuilder.deleteCharAt(interestsBuilder.length() - 2);
        }
        return interestsBuilder;
    }
    /**
     * Returns true at the first right of type 2, which the field comment marks as exchangeable. An
     * empty list returns false.
     */
    public boolean getExchangeType(){
        for(int i=0;i<rightsList.size();i++){
            if(rightsList.get(i).rightsType == 2){
                return true;
            }
         }
        return false;
    }
    /**
     * Gson fills this holder, and the enclosing class reads its private fields directly.
     */
    class RightsList {
        //权益类型：2-可换购
        @SerializedName("rightsType")
        private int rightsType;
        @SerializedName("rightsDescription")
        private String rightsDescription;
    }
}
