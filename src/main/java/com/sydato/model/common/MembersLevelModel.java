/*
 * Gson model for membership levels: a default icon plus a list of level name and icon pairs.
 */
package com.sydato.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MembersLevelModel {

    @SerializedName("defaultIcon")
    private String defaultIcon;
    /**
     * Initialised empty, so when the key is absent the getter returns an empty list, not null; an
     * explicit JSON null still clears it.
     */
    @SerializedName("levelInfoList")
    private ArrayList<MembersLevelList> levelInfoList = new ArrayList<>();

    public ArrayList<MembersLevelList> getLevelInfoList() {
        return levelInfoList;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public class MembersLevelList{
        @SerializedName("levelName")
        private String levelName;
        @SerializedName("levelIcon")
        private String levelIcon;

        public String getLevelName() {
            return levelName;
        }

        public String getLevelIcon() {
            return levelIcon;
        }
    }
}
