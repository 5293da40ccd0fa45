/*
 * Name and value dictionary pair that Gson reads from dict_name and dict_value; with no setters,
 * the values come only from deserialization.
 */
package com.galvito.pilaipiwang.model.region;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region2 implements Serializable {

    @SerializedName("dict_name")
    private String dictName;

    @SerializedName("dict_value")
    private String dictValue;

    public String getDictName() {
        return dictName;
    }

    public String getDictValue() {
        return dictValue;
    }

}
