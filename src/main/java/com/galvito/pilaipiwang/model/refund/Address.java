/*
 * Holds a return shipping address and its freight note as string fields bound from JSON.
 * freightNote starts as "", so it reads as empty rather than null when freight_note is absent; the
 * other fields stay null in that case.
 */
package com.galvito.pilaipiwang.model.refund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    @SerializedName("consignee")
    public String consignee;

    @SerializedName("address")
    public String address;

    @SerializedName("phone_mob")
    public String phoneMob;

    @SerializedName("freight_note")
    public String freightNote = "";

    @SerializedName("region_name")
    public String regionName;

    @SerializedName("region_id")
    public String regionId;

    @SerializedName("store_id")
    public String store_id;

}
