/*
 * Gson-mapped factory record: identity, address, map link, category and tag lists, store id, grade
 * and open flags, exposed through getters only. getStoreId and isOpen normalise raw values, so
 * callers get an empty string or false instead of null, a closed store or an id of "0".
 */
package com.sydato.module.factory.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FactoryInfoBean {
    @SerializedName("factoryId")
    private String factoryId;
    @SerializedName("factoryName")
    private String factoryName;
    @SerializedName("address")
    private String address;
    @SerializedName("mapUrl")
    private String mapUrl;
    @SerializedName("categoryList")
    private List<String> categoryList;
    @SerializedName("tagList")
    private List<String> tagList;
    @SerializedName("storeId")
    private String storeId;
    /**
     * The JSON key factoryPackageId is read into this field and returned by getGrade.
     */
    @SerializedName("factoryPackageId")
    private String grade;
    /**
     * Boxed so that an absent key stays null instead of defaulting to false.
     */
    @SerializedName("isOpen")
    private Boolean isOpen;
    /**
     * Defaults to true. The class has an implicit no-arg constructor, so Gson runs this
     * initializer and keeps true when the key is missing.
     */
    @SerializedName("isFactoryOpen")
    private boolean isFactoryOpen = true;
    @SerializedName("isStoreOpen")
    private boolean isStoreOpen;

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getAddress() {
        return address;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Returns "" when the store flag is off, the id is null, or the id is "0". For example,
     * isStoreOpen=true with storeId "125" yields "125", while storeId "0" yields "".
     */
    public String getStoreId() {
        if(!isStoreOpen){
            return "";
        }
        if (storeId == null || storeId.equals("0")) {
            return "";
        }
        return storeId;
    }

    public boolean isOpen() {
        // A null value reports false instead of being auto-unboxed, which would throw a
        // NullPointerException.
        if (isOpen == null) {
            return false;
        }
        return isOpen;
    }

    public boolean isFactoryOpen() {
        return isFactoryOpen;
    }

    public String getGrade() {
        return grade;
    }
}
