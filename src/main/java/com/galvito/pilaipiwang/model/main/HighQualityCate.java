/*
 * Holds a category block from JSON: an id, a title, a subtitle and two sides, left and right. Each
 * side has its own search type, search field and image URL. Every value is a string and can only
 * be read.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HighQualityCate implements Serializable {
    @SerializedName("cate_id")
    private String cateId;

    @SerializedName("title")
    private String title;

    @SerializedName("sub_title")
    private String subTitle;

    /**
     * Left and right are parallel: each search type goes with the field and image URL of the same
     * side.
     */
    @SerializedName("left_search_type")
    private String leftSearchType;

    @SerializedName("left_search_field")
    private String leftSearchField;

    @SerializedName("right_search_type")
    private String rightSearchType;

    @SerializedName("right_search_field")
    private String rightSearchField;

    @SerializedName("left_image_url")
    private String leftImageUrl;

    @SerializedName("right_image_url")
    private String rightImageUrl;

    public String getCateId() {
        return cateId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLeftSearchType() {
        return leftSearchType;
    }

    public String getLeftSearchField() {
        return leftSearchField;
    }

    public String getRightSearchType() {
        return rightSearchType;
    }

    public String getRightSearchField() {
        return rightSearchField;
    }

    public String getLeftImageUrl() {
        return leftImageUrl;
    }

    public String getRightImageUrl() {
        return rightImageUrl;
    }
}
