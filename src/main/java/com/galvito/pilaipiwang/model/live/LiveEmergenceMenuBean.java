/*
 * Describes one menu option from the server and picks its icon from the option type, a level the
 * caller supplies, and whether the option is shown or unlocked. level starts at 0 and is set
 * through setLevel, which must run before getMenuImage; at 0, or any value other than 3 or 4,
 * every type gets the default image. The title and hint getters replace a missing value with "" in
 * the field itself.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;

public class LiveEmergenceMenuBean {
    /**
     * 选项名
     */
    @SerializedName("title")
    private String title = "";

    /**
     * 选项类型 1首页 2商品详情页 3搜索结果列表 4满减瓜分列表 5店铺关注列表
     * 6人气榜单 7分类榜单 8直播排行榜 9供应源 10商家榜单 11榜单商家列表
     */
    @SerializedName("type")
    private String type = "";

    /**
     * 是否显示
     */
    @SerializedName("ifShow")
    public Boolean ifShow = false;

    /**
     * 任务提示
     */
    @SerializedName("hint")
    private String hint = "";

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Without an annotation Gson binds it only from a key named level; the 0 default selects no
     * icon set.
     */
    private Integer level = 0;

    /**
     * Writes "" back into title when it is null or empty, so later reads of the field also see a
     * non-null value.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        return title;
    }

    /**
     * Same normalization as getTitle, applied to hint.
     */
    public String getHint() {
        if (TextUtils.isEmpty(hint)) {
            hint = "";
        }
        return hint;
    }

    /**
     * Level 3 has bronze icons for types 1, 3, 4, 5, 6, 8 and 12; level 4 has gold icons for every
     * type from 1 to 12. Types 6 and 8 at level 3, and 6 to 11 at level 4, are gated: ifShow true
     * or isUnlocked true gives the normal icon, both false gives the locked one. Example: level 4,
     * type "7", ifShow false, isUnlocked false returns the locked category-list icon.
     */
    public Integer getMenuImage(boolean isUnlocked) {
        if (level == 3) {
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                return R.drawable.icon_live_bronze_home;
            } else if (!TextUtils.isEmpty(type) && type.equals("12")) {
                return R.drawable.icon_live_bronze_goodsdetail;
            } else if (!TextUtils.isEmpty(type) && type.equals("3")) {
                return R.drawable.icon_live_bronze_search_results;
            } else if (!TextUtils.isEmpty(type) && type.equals("4")) {
                return R.drawable.icon_live_bronze_reduction_activity;
            } else if (!TextUtils.isEmpty(type) && type.equals("5")) {
                return R.drawable.icon_live_bronze_shop_attention;
            } else if (!TextUtils.isEmpty(type) && type.equals("6")) {
                // The server's ifShow is checked first; the caller's isUnlocked matters only when
                // ifShow is false.
                if (ifShow) {
                    return R.drawable.icon_live_bronze_popular_list;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_bronze_popular_list;
                } else {
                    return R.drawable.icon_live_bronze_hot_list_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("8")) {
                if (ifShow) {
                    return R.drawable.icon_live_bronze_live_streaming;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_bronze_live_streaming;
                } else {
                    return R.drawable.icon_live_bronze_live_streaming_page_not_unlocked;
                }
            }
        }
        // A level-3 type without a branch, such as "2" or "9", falls past this check as well and
        // ends at the default image.
        if (level == 4) {
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                return R.drawable.icon_live_gold_home;
            } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
                return R.drawable.icon_live_gold_shopping_details;
            } else if (!TextUtils.isEmpty(type) && type.equals("3")) {
                return R.drawable.icon_live_gold_search_results;
            } else if (!TextUtils.isEmpty(type) && type.equals("4")) {
                return R.drawable.icon_live_gold_full_reduction_activity;
            } else if (!TextUtils.isEmpty(type) && type.equals("5")) {
                return R.drawable.icon_live_gold_shop_attention;
            } else if (!TextUtils.isEmpty(type) && type.equals("6")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_popular_list;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_popular_list;
                } else {
                    return R.drawable.icon_live_gold_hot_list_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("7")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_category_list;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_category_list;
                } else {
                    return R.drawable.icon_live_gold_category_list_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("8")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_live_streaming;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_live_streaming;
                } else {
                    return R.drawable.icon_live_gold_live_streaming_page_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("9")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_supply_channel;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_supply_channel;
                } else {
                    return R.drawable.icon_live_gold_supply_channel_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("10")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_home_shopping;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_home_shopping;
                } else {
                    return R.drawable.icon_live_gold_home_shopping_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("11")) {
                if (ifShow) {
                    return R.drawable.icon_live_gold_god_shop_list;
                }
                if (isUnlocked) {
                    return R.drawable.icon_live_gold_god_shop_list;
                } else {
                    return R.drawable.icon_live_gold_good_shop_list_not_unlocked;
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("12")) {
                return R.drawable.icon_live_gold_goodsdetail;
            }
        }
        // Default for any level other than 3 or 4, and for types with no branch at that level.
        return R.drawable.default_image_small_pp;
    }
}
