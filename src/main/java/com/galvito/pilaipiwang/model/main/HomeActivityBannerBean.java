/*
 * Holds one banner from JSON: id, related id, name, main image, begin and end times, a zip file, a
 * link and an int button type, all exposed read-only.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

public class HomeActivityBannerBean {
    @SerializedName("id")
    private String id;
    @SerializedName("relatedId")
    private String relatedId;
    @SerializedName("bannerName")
    private String bannerName;
    //主图
    @SerializedName("image")
    private String image;
    /**
     * Begin and end times stay as received strings; nothing here parses or compares them.
     */
    @SerializedName("beginTime")
    private String beginTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("fileZip")
    private String fileZip;
    @SerializedName("linker")
    private String linker;
    /**
     * Primitive int, so it is 0 when buttonType is missing.
     */
    @SerializedName("buttonType")
    private int buttonType;

    public String getRelatedId() {
        return relatedId;
    }

    public String getId() {
        return id;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getImage() {
        return image;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileZip() {
        return fileZip;
    }

    public String getLinker() {
        return linker;
    }

    public int getButtonType() {
        return buttonType;
    }
}
