/*
 * Describes one activity task read from JSON: its texts, link, logo, counters and a missionType
 * code that callers can compare with the MISSION_TYPE constants. No setters exist, so callers only
 * read the values filled in from JSON.
 */
package com.galvito.pilaipiwang.model.activityweb;

import com.google.gson.annotations.SerializedName;

public class ActivityTaskBean {

    /**
     * title : string
     * description : string
     * linkText : string
     * missionType : 0
     * status : 0
     * linkUrl : string
     * missionLogo : string
     * lotteryCount : 0
     * limitCount : 0
     * finishNums : 0
     */

    public final static int MISSION_TYPE_VIEW_BRAND_LIST = 0;               //浏览品牌馆任务
    public final static int MISSION_TYPE_FOLLOW_LIVE = 1;                   //关注主播
    public final static int MISSION_TYPE_VIEW_ACTIVITY_LIVE = 2;            //浏览活动直播间
    public final static int MISSION_TYPE_ORDER_PAY = 4;                     //支付订单

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("linkText")
    private String linkText;
    /**
     * missionType is 0 when the key is absent, which equals MISSION_TYPE_VIEW_BRAND_LIST, so a
     * task with no type reads as that mission.
     */
    @SerializedName("missionType")
    private int missionType;
    @SerializedName("status")
    private int status;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("missionLogo")
    private String missionLogo;
    /**
     * lotteryCount, limitCount and finishNums are primitive ints, so keys missing from the JSON
     * read back as 0 rather than null, and a missing count cannot be told apart from a sent 0.
     */
    @SerializedName("lotteryCount")
    private int lotteryCount;
    @SerializedName("limitCount")
    private int limitCount;
    @SerializedName("finishNums")
    private int finishNums;
    @SerializedName("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkText() {
        return linkText;
    }

    public int getMissionType() {
        return missionType;
    }

    public int getStatus() {
        return status;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMissionLogo() {
        return missionLogo;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getFinishNums() {
        return finishNums;
    }

}
