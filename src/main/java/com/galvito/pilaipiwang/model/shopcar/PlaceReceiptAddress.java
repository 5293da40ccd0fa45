/*
 * Holds one delivery address of the buyer: id, consignee, phone, street address, region, full
 * address, zip code and a default mark. Most fields come from snake_case keys through
 * @SerializedName.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A delivery address of the buyer.
 */
public class PlaceReceiptAddress implements Serializable {
    @SerializedName("addr_id")
    private String addressId;
    @SerializedName("consignee")
    private String name;
    @SerializedName("phone_mob")
    private String phone;
    private String address;
    /**
     * An int, so an absent region_id reads as 0, and a non-numeric value fails Gson's int parse.
     */
    @SerializedName("region_id")
    private int regionId;
    @SerializedName("region_name")
    private String regionName;
    /**
     * Stored separately: it is not rebuilt from regionName and address, so setting those leaves it
     * unchanged.
     */
    @SerializedName("full_address")
    private String fullAddress;
    private String zipcode;
    /**
     * Read as an int, not a boolean; the class gives no meaning to its values, and an absent key
     * gives 0.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
