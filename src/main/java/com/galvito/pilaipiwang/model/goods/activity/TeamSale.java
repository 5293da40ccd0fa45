/*
 * Describes a team-buy pre-sale record that Gson builds from JSON, holding current and org_
 * prices, start and end times, a remaining time and team counts. Every value is returned unchanged
 * by its getter, so interpreting times and counts is left to callers.
 */
package com.galvito.pilaipiwang.model.goods.activity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 组团，预售
 */
public class TeamSale extends ActivityCommonField implements Serializable{
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("org_retail_price")
    private String orgRetailPrice;
    @SerializedName("org_pack_price")
    private String orgPackPrice;
    @SerializedName("activity_price")
    private String activityPrice;
    /**
     * start_time and end_time are strings here while last_time is an int, so only last_time must
     * be readable as a number; if it is absent it stays 0.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("last_time")
    private int lastTime;
    /**
     * team_num and all_team are text, so comparing them as counts needs parsing by the caller; an
     * absent key leaves null.
     */
    @SerializedName("team_num")
    private String teamNum;
    @SerializedName("all_team")
    private String allTeam;
    /**
     * These four fields are public, so code outside the class can reassign them after Gson has
     * filled them.
     */
    @SerializedName("goods_source_related_id")
    public String goodsSourceRelatedId;
    @SerializedName("goods_source_type")
    public String goodsSourceType;
    @SerializedName("activity_type_id")
    public String activityTypeId;
    @SerializedName("activity_type")
    public String activityType;

    public String getGoodsSourceRelatedId() {
        return goodsSourceRelatedId;
    }

    public String getGoodsSourceType() {
        return goodsSourceType;
    }

    public String getActivityTypeId() {
        return activityTypeId;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getOrgRetailPrice() {
        return orgRetailPrice;
    }

    public String getOrgPackPrice() {
        return orgPackPrice;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLastTime() {
        return lastTime;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public String getAllTeam() {
        return allTeam;
    }
}
