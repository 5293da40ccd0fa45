/*
 * Holds business registration data that Gson fills from JSON using the SerializedName keys on its
 * private fields. Only some fields have getters: type, business, capital, person, address and
 * composingForm have none in this class.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

public class BusinessBean {

    @SerializedName("regNum")
    private String regNum;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("business")
    private String business;
    @SerializedName("capital")
    private String capital;
    @SerializedName("period")
    private String period;
    @SerializedName("setDate")
    private String setDate;
    @SerializedName("person")
    private String person;
    @SerializedName("address")
    private String address;
    @SerializedName("composingForm")
    private String composingForm;
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * Returns null when the response had no setDate key.
     */
    public String getSetDate() {
        return setDate;
    }

    /**
     * The only setter; it overwrites setDate, the value that getSetDate returns.
     */
    public void setSetDate(String startDate) {
        this.setDate = startDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRegNum() {
        return regNum;
    }

    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }
}
