/*
 * Holds a flash-sale entry's texts, image link, server time and countdown values. Gson reads
 * these, or parseWithSaleAd copies them from a SaleAd.
 */
package com.galvito.pilaipiwang.model.newstyle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FlashSpecial implements Serializable {

    @SerializedName("activity_image")
    public String activityImage; //透明链接gif

    @SerializedName("activity_name")
    public String activityName; //规则：批号{code_id}满减大促

    @SerializedName("activity_url")
    public String activityUrl; //透明标签内分号前链接

    @SerializedName("description")
    public String description; //限时2折礼金12000元

    @SerializedName("server_time")
    public Long servertime;

    @SerializedName("sub_description")
    public String subDesc; // 立即去充 >

    /**
     * Starts as an empty list, but Gson replaces it with null if the JSON sends null.
     */
    @SerializedName("countdown")
    public ArrayList<Long> countdown = new ArrayList<>(); //活动标签内分号前时间

    /**
     * Copies five fields, mapping dictName to activityImage and dictValue to activityUrl.
     * servertime and countdown keep their defaults, and a null ad throws NullPointerException.
     */
    public static FlashSpecial parseWithSaleAd(SaleAd ad) {
        FlashSpecial flashSpecial = new FlashSpecial();
        flashSpecial.activityName = ad.activityName;
        flashSpecial.activityImage = ad.dictName;
        flashSpecial.activityUrl = ad.dictValue;
        flashSpecial.description = ad.activityDes;
        flashSpecial.subDesc = ad.activitySubDes;
        return flashSpecial;
    }

}
