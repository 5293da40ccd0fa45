/*
 * Holds one category entry for the new-user section as Gson reads it. Only the id, display name
 * and activity id have getters.
 */
package com.galvito.pilaipiwang.model.user.newuser;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 *分类id
 */
public class NewUserChatBean {

    /**
     * With no annotation, Gson matches this field by its own name, id.
     */
    private String id;

    @SerializedName("isShow")
    private String isShow;

    @SerializedName("sortBy")
    private String sortBy;

    @SerializedName("subCate")
    private String subCate;

    @SerializedName("classifyName")
    private String classifyName;

    @SerializedName("activityId")
    private String activityId;

    public String getId() {
        return id;
    }

    public String getClassifyName() {
        // A null or empty name comes back as "", so callers can show the result without a null
        // check.
        if(TextUtils.isEmpty(classifyName)){
            return "";
        }
        return classifyName;
    }

    public String getActivityId() {
        return activityId;
    }
}
