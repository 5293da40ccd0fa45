/*
 * Holds a video category that Gson parses, and its getters never return null or empty.
 */
package com.galvito.pilaipiwang.model.stroll;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoClassification{

    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("title")
    private String title;


    /**
     * TextUtils.isEmpty covers both null and "", so either gives "0", as each getter below does.
     */
    public String getTypeId() {
        return TextUtils.isEmpty(typeId)?"0":typeId;
    }

    public String getTypeName() {
        return TextUtils.isEmpty(typeName)?"0":typeName;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title)?"0":title;
    }
}
