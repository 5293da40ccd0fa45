/*
 * Gson model of a home-page live module in which most values may arrive under either a camelCase
 * key or an underscored key, such as liveImg and live_img. Each getter merges its pair into one
 * value, so callers need not know which naming the response used. The count, liveCount and
 * live_count keys collapse into a single total.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页直播模块
 */
public class LiveModule implements Serializable {

    @SerializedName("liveImg")
    private String liveImg;
    @SerializedName("live_img")
    private String live_img;

    @SerializedName("fourList")
    private ArrayList<Live> fourList;
    @SerializedName("four_list")
    private ArrayList<Live> four_list;

    @SerializedName("liveList")
    private ArrayList<Live> liveList;
    @SerializedName("live_list")
    private ArrayList<Live> live_list;

    @SerializedName("liveCount")
    private String liveCount;
    @SerializedName("live_count")
    private String live_count;

    @SerializedName("isShowMore")
    private String isShowMore;
    @SerializedName("is_show_more")
    private String is_show_more;

    @SerializedName("count")
    private String count;

    /**
     * Falls back to live_img only when liveImg is null; an empty liveImg is still returned, unlike
     * getLiveCount, which skips empty strings.
     */
    public String getLiveImg() {

        if (liveImg != null) {
            return liveImg;
        } else {
            return live_img;
        }

    }

    public ArrayList<Live> getFourList() {

        if (fourList != null) {
            return fourList;
        } else {
            return four_list;
        }

    }

    /**
     * Uses the same null-only fallback as getFourList; both getters return null when neither key
     * was present.
     */
    public ArrayList<Live> getLiveList() {
        if (liveList != null) {
            return liveList;
        } else {
            return live_list;
        }
    }

    /**
     * Returns "0" when count, liveCount and live_count are all null or empty.
     */
    public String getLiveCount() {

        // count takes priority over the two live-count keys. For example, count "" together with
        // liveCount "12" gives "12".
        if (!TextUtils.isEmpty(count)) {
            return count;
        } else if (!TextUtils.isEmpty(liveCount)) {
            return liveCount;
        } else if (!TextUtils.isEmpty(live_count)) {
            return live_count;
        } else {
            return "0";
        }
    }

    /**
     * True only when one of the two keys holds exactly "1". Any other value, such as "true" or
     * "0", or both keys missing, yields false.
     */
    public boolean isShowMore() {

        if (!TextUtils.isEmpty(isShowMore)) {

            if (isShowMore.equals("1")) {
                return true;
            }

        }

        if (!TextUtils.isEmpty(is_show_more)) {

            if (is_show_more.equals("1")) {
                return true;
            }

        }

        return false;
    }

}
