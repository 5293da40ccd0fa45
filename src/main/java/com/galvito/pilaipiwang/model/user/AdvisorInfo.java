/*
 * Gson model for an advisor's contact details (portrait, weixin value, mobile phone, name, id and
 * im_id), exposed as public fields mapped from the JSON keys.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvisorInfo implements Serializable {
    @SerializedName("portrait")
    public String advisorImage;
    @SerializedName("weixin")
    public String weixin;
    @SerializedName("phone_mob")
    public String phone;
    @SerializedName("counselor_name")
    public String advisorName;
    @SerializedName("counselor_id")
    public String advisorId;


    @SerializedName("im_id")
    public String imID;

}
