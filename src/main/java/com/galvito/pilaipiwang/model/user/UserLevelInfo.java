/*
 * Holds a user's level icon and level description, keyed by user id, as Gson maps them from the
 * JSON keys named in each annotation. Every field has a plain getter and setter, and no value is
 * checked or given a default.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * 用户等级 图标和描述
 */
public class UserLevelInfo {

    @SerializedName("userId")
    private String userId;

    @SerializedName("levelIcon")
    private String levelIcon;

    @SerializedName("levelDescription")
    private String levelDescription;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

}
