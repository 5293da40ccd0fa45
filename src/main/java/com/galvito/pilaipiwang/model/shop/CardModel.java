/*
 * Holds identity-card data that Gson fills from JSON using the SerializedName keys on its private
 * fields; there are no setters, so the values come from deserialization.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

public class CardModel {

    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private String sex;
    @SerializedName("nation")
    private String nation;
    @SerializedName("birth")
    private String birth;
    @SerializedName("address")
    private String address;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("idNum")
    private String idNum;
    @SerializedName("validDate")
    private String validDate;
    @SerializedName("authority")
    private String authority;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the idNum field; sex, nation, birth and authority have no getters here.
     */
    public String getNamidNume() {
        return idNum;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
