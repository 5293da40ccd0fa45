/*
 * Gson-mapped talent profile: counts, identity, body data, region, signature, portrait and an
 * application state. The is_fav flag is stored as 0/1 but exposed as a boolean, and the state and
 * change count arrive as strings that are parsed into ints on each read. A few setters for sex,
 * region, portrait and favourite let the UI update a profile it already holds without refetching.
 * The STATE_ constants give the meaning of the parsed state values.
 */
package com.galvito.pilaipiwang.model.talent;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalentInfo implements Serializable {


    @SerializedName("like")
    private String likeCount;
    @SerializedName("talent_collect")
    private String collectCount;
    @SerializedName("talent_no")
    private String talentNo;
    @SerializedName("talent_id")
    private String talentId;
    @SerializedName("talent_name")
    private String talentName;
    @SerializedName("sex")
    private String sex;
    @SerializedName("state")
    private String state;
    /**
     * Holds 1 for favourited and any other value for not, as the JSON sends an int rather than a
     * boolean.
     */
    @SerializedName("is_fav")
    private int isFav;
    @SerializedName("fans_cnt")
    private String fans;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("tel")
    private String tel;
    @SerializedName("height")
    private String height;
    @SerializedName("weight")
    private String weight;
    @SerializedName("region_id")
    private String regionId;
    @SerializedName("region_name")
    private String regionName;
    @SerializedName("autograph")
    private String autograph;
    @SerializedName("change_count")
    private String changeCount;
    @SerializedName("enroll_url")
    private String enrollUrl;
    @SerializedName("portrait")
    private String portrait;

    /**
     * These match the int returned by getState; the parsed value is not checked against them.
     */
    public static final int STATE_WAIT_CHECK = 0;//待审核
    public static final int STATE_OPEN = 1;//已开启
    public static final int STATE_CLOSE = 2;//已关闭
    public static final int STATE_NOT = 3;//未入驻

    public boolean getIsFav() {
        return isFav == 1;
    }

    /**
     * Writes only 1 or 0, so a value set here reads back the same through getIsFav.
     */
    public void setIsFav(boolean fav) {
        if (fav) {
            isFav = 1;
        } else {
            isFav = 0;
        }
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public String getTalentNo() {
        return talentNo;
    }

    public String getTalentId() {
        return talentId;
    }

    public String getTalentName() {
        return talentName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getState() {
        // A null or empty state reads as STATE_WAIT_CHECK (0). Any other text goes through
        // Integer.parseInt, so "2" gives STATE_CLOSE, and non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(state) ? STATE_WAIT_CHECK : Integer.parseInt(state);
    }

    public String getAddTime() {
        return addTime;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getTel() {
        return tel;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getChangeCount() {
        // Treats a missing count as 0 and otherwise parses the text, for example "3" gives 3. Like
        // getState, non-numeric text throws.
        return TextUtils.isEmpty(changeCount) ? 0 : Integer.parseInt(changeCount);
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getEnrollUrl() {
        return enrollUrl;
    }

    /**
     * Converts the sex code into its Chinese label: "0" gives the secret label, "1" male and "2"
     * female. A null, empty or unknown code gives an empty string, so the result can go straight
     * into a text view.
     */
    public String getSexString() {
        if (TextUtils.isEmpty(sex)) {
            return "";
        }
        switch (sex) {
            case "0":
                return "保密";
            case "1":
                return "男";
            case "2":
                return "女";
            default:
                return "";
        }
    }

    public String getFans() {
        return fans;
    }
}
