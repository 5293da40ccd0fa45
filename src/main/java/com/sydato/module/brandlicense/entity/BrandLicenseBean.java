/*
 * Gson model of one brand licence application. It holds brand, category and join mode ids and
 * names, brand files and the list of required qualifications. It also holds a status, an apply
 * time and a description title and detail. The nested QualificationItem describes one
 * qualification category, its sample files and upload rules, and carries the uploaded files and
 * expiry values. Setters exist only for the id, name, file and qualification fields; status,
 * applyTime and the description fields are only read from JSON.
 */
package com.sydato.module.brandlicense.entity;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.request.core.PPJsonBody;

import java.io.Serializable;
import java.util.List;

public class BrandLicenseBean extends PPJsonBody implements Serializable {

    /**
     * Brand, category and join mode ids and names are plain strings with setters, so they can be
     * set after parsing or on a new instance.
     */
    @SerializedName("brandId")
    private String brandId;

    @SerializedName("brandName")
    private String brandName;

    @SerializedName("brandCateId")
    private String brandCateId;
    @SerializedName("brandCateName")
    private String brandCateName;
    @SerializedName("joinModeId")
    private String joinModeId;
    @SerializedName("joinModeName")
    private String joinModeName;
    /**
     * Lists are null when the key is absent; getters return the stored list itself, so changes
     * made through it change this bean.
     */
    @SerializedName("brandFileList")
    private List<String> brandFileList;
    /**
     * Each item is one qualification category; QualificationMergeModel wraps lists of these items.
     */
    @SerializedName("qualificationList")
    private List<QualificationItem> qualificationList;
    /**
     * Kept as the raw string sent; no value is checked here.
     */
    @SerializedName("status")
    private String status;
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("applyTime")
    private long applyTime;

    @SerializedName("brandDescTitle")
    private String brandDescTitle;

    @SerializedName("brandDescDetail")
    private String brandDescDetail;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandCateId() {
        return brandCateId;
    }

    public void setBrandCateId(String brandCateId) {
        this.brandCateId = brandCateId;
    }

    public String getBrandCateName() {
        return brandCateName;
    }

    public void setBrandCateName(String brandCateName) {
        this.brandCateName = brandCateName;
    }

    public void setJoinModeName(String joinModeName) {
        this.joinModeName = joinModeName;
    }

    public String getJoinModeName() {
        return joinModeName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getJoinModeId() {
        return joinModeId;
    }

    public void setJoinModeId(String joinModeId) {
        this.joinModeId = joinModeId;
    }

    public List<String> getBrandFileList() {
        return brandFileList;
    }

    public void setBrandFileList(List<String> brandFileList) {
        this.brandFileList = brandFileList;
    }

    public List<QualificationItem> getQualificationList() {
        return qualificationList;
    }

    public void setQualificationList(List<QualificationItem> qualificationList) {
        this.qualificationList = qualificationList;
    }

    public String getStatus() {
        return status;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getBrandDescTitle() {
        return brandDescTitle;
    }

    public String getBrandDescDetail() {
        return brandDescDetail;
    }

    /**
     * Static nested, so Gson builds it through its implicit no-arg constructor, and the field
     * initialisers below run before parsing.
     */
    public static class QualificationItem {
        @SerializedName("qualificationCateId")
        private String qualificationCateId;
        @SerializedName("qualificationCateName")
        private String qualificationCateName;
        @SerializedName("qualificationCateDescription")
        private String qualificationCateDescription;
        /**
         * Read-only here and null when the key is absent.
         */
        @SerializedName("qualificationCateSampleFileList")
        private List<String> qualificationCateSampleFileList;
        /**
         * Both limit and type are plain ints read as sent, and they stay 0 when the key is absent.
         */
        @SerializedName("qualificationCateUploadLimit")
        private int qualificationCateUploadLimit;
        @SerializedName("qualificationCateUploadType")
        private int qualificationCateUploadType;
        @SerializedName("qualificationFileList")
        private List<String> qualificationFileList;
        /**
         * Stays 0 when the key is absent.
         */
        @SerializedName("qualificationExpireTime")
        private long qualificationExpireTime;
        /**
         * Defaults to true through the initialiser: JSON without this key gives true, while
         * "qualificationHasExpireTime": false gives false.
         */
        @SerializedName("qualificationHasExpireTime")
        private boolean qualificationHasExpireTime = true;


        public String getQualificationCateId() {
            return qualificationCateId;
        }

        public String getQualificationCateName() {
            return qualificationCateName;
        }

        public String getQualificationCateDescription() {
            return qualificationCateDescription;
        }

        public List<String> getQualificationCateSampleFileList() {
            return qualificationCateSampleFileList;
        }

        public int getQualificationCateUploadLimit() {
            return qualificationCateUploadLimit;
        }

        public int getQualificationCateUploadType() {
            return qualificationCateUploadType;
        }

        public List<String> getQualificationFileList() {
            return qualificationFileList;
        }

        public long getQualificationExpireTime() {
            return qualificationExpireTime;
        }

        public boolean isQualificationHasExpireTime() {
            return qualificationHasExpireTime;
        }

        /**
         * Only the file list, expiry time, expiry flag and category id have setters; the other
         * item fields keep the parsed values.
         */
        public void setQualificationFileList(List<String> qualificationFileList) {
            this.qualificationFileList = qualificationFileList;
        }

        public void setQualificationExpireTime(long qualificationExpireTime) {
            this.qualificationExpireTime = qualificationExpireTime;
        }

        public void setQualificationHasExpireTime(boolean qualificationHasExpireTime) {
            this.qualificationHasExpireTime = qualificationHasExpireTime;
        }

        public void setQualificationCateId(String qualificationCateId) {
            this.qualificationCateId = qualificationCateId;
        }
    }
}
