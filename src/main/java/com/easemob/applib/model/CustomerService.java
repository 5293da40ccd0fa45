/*
 * Holds one customer-service entry mapped by Gson: each @SerializedName gives the JSON key, so
 * Java field names differ from the snake_case or numbered keys.
 */
package com.easemob.applib.model;

import com.google.gson.annotations.SerializedName;

public class CustomerService {

    @SerializedName("dict_name")
    public String dictName;

    @SerializedName("dict_value")
    public String dictValue;

    @SerializedName("intro")
    public String intro;

    @SerializedName("icon")
    public String icon;

    @SerializedName("type")
    public String type;

    @SerializedName("image")
    public String image;

    @SerializedName("icon1")
    public String icon1;

    @SerializedName("icon2")
    public String icon2;
}
