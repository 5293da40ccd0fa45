/*
 * Read-only Gson model of one category label package, holding its name, icon, sort order, stat
 * tag, show flag and the label and store id strings.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CateInfo implements Serializable {
    @SerializedName("label_package_id")
    private String id;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("label_icon")
    private String labelIcon;
    @SerializedName("sort")
    private int sort;
    @SerializedName("stat_tag")
    private String statTag;
    @SerializedName("label_id_str")
    private String labelId;
    @SerializedName("store_id_str")
    private String storeId;
    /**
     * An int flag, so a missing is_show key leaves it at 0.
     */
    @SerializedName("is_show")
    private int isShow;

    public String getLabelId() {
        return labelId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public String getStatTag() {
        return statTag;
    }

    public String getCateImage() {
        return labelIcon;
    }

    public String getCateName() {
        // Returns "" instead of null when package_name is missing or empty.
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }
}
