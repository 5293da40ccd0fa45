/*
 * Gson model for a brand licence category: its id, brand name, description, sample files and the
 * join modes it offers, each mode an id and name pair in BrandJoinMode.
 */
package com.sydato.module.brandlicense.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandLicenseCateBean {

    @SerializedName("brandCateId")
    private String brandCateId;
    @SerializedName("brandName")
    private String brandName;

    /**
     * Null when the key is absent; the getter returns the stored list itself.
     */
    @SerializedName("joinModeList")
    private List<BrandJoinMode> joinModeList;

    /**
     * Read from JSON alongside joinModeList, with no setter; nothing here ties it to an entry in
     * that list.
     */
    @SerializedName("joinModeName")
    private String joinModeName;

    @SerializedName("brandCateDesc")
    private String brandCateDesc;

    @SerializedName("brandCateSampleFileList")
    private List<String> brandCateSampleFileList;

    public String getBrandCateId() {
        return brandCateId;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Only the category id and brand name can be set on the outer bean; the other fields keep what
     * Gson parsed.
     */
    public void setBrandCateId(String brandCateId) {
        this.brandCateId = brandCateId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<BrandJoinMode> getJoinModeList() {
        return joinModeList;
    }

    public String getJoinModeName() {
        return joinModeName;
    }

    public String getBrandCateDesc() {
        return brandCateDesc;
    }

    public List<String> getBrandCateSampleFileList() {
        return brandCateSampleFileList;
    }


    /**
     * Static nested with setters for both fields, so modes can be built in code as well as parsed.
     */
    public static class BrandJoinMode {
        @SerializedName("joinModeId")
        private String joinModeId;
        @SerializedName("joinModeName")
        private String joinModeName;

        public String getJoinModeId() {
            return joinModeId;
        }

        public String getJoinModeName() {
            return joinModeName;
        }

        public void setJoinModeId(String joinModeId) {
            this.joinModeId = joinModeId;
        }

        public void setJoinModeName(String joinModeName) {
            this.joinModeName = joinModeName;
        }
    }
}
