/*
 * Maps a return address from JSON with Gson: recipient, mobile number, one combined address string
 * of province, city, district and street, and a freight note. It has only getters, so values come
 * from deserialization alone.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class SellerReturnAddressBean {
    @SerializedName("consignee")
    private String consignee; //收件人
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("returnAddress")
    private String returnAddress; //省 市 区/县 详细地址
    @SerializedName("freightRemark")
    private String freightRemark; //运费说明

    public String getConsignee() {
        return consignee;
    }

    public String getFreightRemark() {
        return freightRemark;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

}
