/*
 * Gson model of a brand group: a group id and a list of brands, each a BrandItem holding an id and
 * a name.
 */
package com.sydato.module.brandlicense.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialCateBean {

    @SerializedName("groupId")
    private String groupId;

    /**
     * Read-only after parsing, and null when the key is absent.
     */
    @SerializedName("brandList")
    private List<BrandItem> brandList;

    public String getGroupId() {
        return groupId;
    }

    public List<BrandItem> getBrandList() {
        return brandList;
    }

    public static class BrandItem{

        @SerializedName("brandId")
        private String brandId;

        @SerializedName("brandName")
        private String brandName;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }
    }
}
