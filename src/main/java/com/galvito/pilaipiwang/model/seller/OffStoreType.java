/*
 * Holds a removal type's display text, a count and a show flag parsed by Gson. getContent defaults
 * to "" and getShowNum to "0", while status is a public field that is read directly.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 下架类型
 */
public class OffStoreType {
    /**
     * content : 仅在下架商品中展示
     * showNum : 3
     * status : true
     */

    @SerializedName("content")
    private String content;
    @SerializedName("showNum")
    private String showNum;
    /**
     * true展示
     */
    @SerializedName("status")
    public boolean status;

    public String getContent() {
        if (TextUtils.isEmpty(content)){
            return "";
        }
        return content;
    }

    public String getShowNum() {
        if (TextUtils.isEmpty(showNum)){
            return "0";
        }
        return showNum;
    }
}
