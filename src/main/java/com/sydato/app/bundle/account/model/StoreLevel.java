/*
 * Holds a store's grade from the sgrade object: numeric level, name, icon and the level_intro
 * link, stored as public fields that Gson fills.
 */
package com.sydato.app.bundle.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreLevel implements Serializable {

    @SerializedName("level_num")
    public int level;// 店铺等级

    @SerializedName("level_name")
    public String levelName;// 店铺等级名称

    @SerializedName("level_pic")
    public String levelImage;// 店铺等级图标

    @SerializedName("level_intro")
    public String levelUrl;
}
