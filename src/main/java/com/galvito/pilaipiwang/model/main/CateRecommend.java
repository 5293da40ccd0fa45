/*
 * Holds a recommended-category module from JSON: a module id, a title and a list of CateExt
 * entries to display. It also has a bgResource value that callers supply with setBgResource after
 * parsing.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CateRecommend implements Serializable {

    //品类ID
    @SerializedName("module_id")
    private int moduleId;
    @SerializedName("title")
    private String title;

    //设置背景色
    private int bgResource;


    //品类展示数组
    @SerializedName("ext")
    private ArrayList<CateExt> exts;

    public int getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * bgResource has no SerializedName, so Gson would fill it only from a key named bgResource;
     * otherwise it stays 0 until setBgResource is called.
     */
    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing CateRecommend. contentType
     * is an int code and contentField its value, both kept as received.
     */
    public class CateExt implements Serializable {

        @SerializedName("content_type")
        private int contentType;

        @SerializedName("content_field")
        private String contentField;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("show_desc")
        private String showDesc;

        public int getContentType() {
            return contentType;
        }

        public String getContentField() {
            return contentField;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getShowDesc() {
            return showDesc;
        }
    }

    /**
     * Returns the list itself, or null when ext is absent.
     */
    public ArrayList<CateExt> getExts() {
        return exts;
    }
}
