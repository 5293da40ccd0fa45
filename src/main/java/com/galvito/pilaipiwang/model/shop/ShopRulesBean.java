/*
 * Holds one rules page that Gson maps from JSON using the SerializedName keys; the id field has no
 * getter.
 */
package com.galvito.pilaipiwang.model.shop;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShopRulesBean {

    //【费用规则  商品管理规范  处罚规则】
    @SerializedName("pageTitle")
    private String pageTitle;
    //主题
    @SerializedName("subject")
    private String subject;
    //网页内容
    @SerializedName("content")
    private String content;
    //链接
    @SerializedName("resUrl")
    private String resUrl;
    //唯一code
    @SerializedName("uniqueCode")
    private String uniqueCode;
    //ID
    @SerializedName("id")
    private String id;

    /**
     * Returns "" in place of null or an empty string, so callers can use the URL without a null
     * check. The other getters return their field as is and may give null.
     */
    public String getResUrl() {
        if (TextUtils.isEmpty(resUrl)) {
            return "";
        }
        return resUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }
}
