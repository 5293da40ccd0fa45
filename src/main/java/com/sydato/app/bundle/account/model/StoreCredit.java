/*
 * Holds a store's credit: level, score (read from the JSON key value) and an icon that may arrive
 * under two keys. getLevel parses the level text, returns 0 when it is empty and throws
 * NumberFormatException on non-numeric text. getLevelIcon prefers levelIcon and falls back to
 * level_icon, which may itself be null.
 */
package com.sydato.app.bundle.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreCredit implements Serializable {

    /**
     * level : 0
     * value : 0
     * level_icon :
     */

    @SerializedName("level")
    public String level;

    @SerializedName("value")
    public String score;

    @SerializedName("level_icon")
    public String level_icon;

    @SerializedName("levelIcon")
    private String levelIcon;

    public int getLevel() {
        if (TextUtils.isEmpty(level)) return 0;
        return Integer.parseInt(level);
    }

    public String getLevelIcon() {
        if (!TextUtils.isEmpty(levelIcon)) return levelIcon;
        return level_icon;
    }
}
