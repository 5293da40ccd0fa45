/*
 * Holds one factory info item for saving: an id, enums, and a single value or a list of values.
 * Each field is bound by @SerializedName to its JSON key.
 */
package com.sydato.module.factory.management.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One factory info item as it is saved: its id, enums, and the value or the values.
 */
public class UpFactoryInfoBean implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("enums")
    private String enums;
    @SerializedName("value")
    private String value;
    /**
     * The JSON key is valueArr while the field is arrayValue. Renaming the field keeps the key;
     * changing the annotation changes the wire format.
     */
    @SerializedName("valueArr")
    private ArrayList<String> arrayValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnums() {
        return enums;
    }

    public void setEnums(String enums) {
        this.enums = enums;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<String> getArrayValue() {
        return arrayValue;
    }

    /**
     * Stores the list reference itself, not a copy, so later changes to that list show in this
     * bean.
     */
    public void setArrayValue(ArrayList<String> arrayValue) {
        this.arrayValue = arrayValue;
    }
}
