/*
 * Holds one task from the server, with its progress and target kept as strings and parsed to
 * floats when read. getTaskState compares the two to decide completion, and getMenuImage maps the
 * task type to an icon.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;

public class LiveEmergenceTaskBean {
    /**
     * 任务名
     */
    @SerializedName("title")
    private String title;

    /**
     * 当前数量
     */
    @SerializedName("currentCount")
    private String currentCount;

    /**
     * 完成条件
     */
    @SerializedName("condition")
    private String condition;

    /**
     * 任务类型 5直播成交额top3  6,当前直播交易额  11 好物视频
     */
    @SerializedName("type")
    private String type;

    public void setLevel(Integer level) {
        this.level = level;
    }

    private Integer level = 0;

    /**
     * Like getType, writes "" back into the field when it is null or empty.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        return title;
    }

    public String getType() {
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        return type;
    }

    /**
     * Empty reads as 0; any other text goes through Float.valueOf, so a non-numeric value throws
     * NumberFormatException, and getCondition behaves the same way.
     */
    public Float getCurrentCount() {
        if (TextUtils.isEmpty(currentCount)) {
            return 0f;
        }
        return Float.valueOf(currentCount);
    }

    public Float getCondition() {
        if (TextUtils.isEmpty(condition)) {
            return 0f;
        }
        return Float.valueOf(condition);
    }

    /**
     * Both counts must be non-empty, else the result is false. Type "5" is a top-3 ranking, so a
     * position from 1 up to condition counts as done; current "2" with condition "3" gives true.
     * Every other type counts as done when current is at least condition.
     */
    public Boolean getTaskState() {
        //判断任务是否完成
        if (!TextUtils.isEmpty(currentCount) && !TextUtils.isEmpty(condition)) {
            if ("5".equals(type)) {
                return getCurrentCount() > 0 && getCurrentCount() <= getCondition();
            }
            if (getCurrentCount() >= getCondition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depends only on type, not on level: bronze icons for 1 to 4 and 11, gold for 5, 6, 9 and 10,
     * and the default for anything else, including 7, 8 and empty.
     */
    public Integer getMenuImage() {
        if (!TextUtils.isEmpty(type) && type.equals("1")) {
            return R.drawable.icon_live_bronze_products_released;
        } else if (!TextUtils.isEmpty(type) && type.equals("2")) {
            return R.drawable.icon_live_bronze_publish_and_visit;
        } else if (!TextUtils.isEmpty(type) && type.equals("3")) {
            return R.drawable.icon_live_bronze_new_fans;
        } else if (!TextUtils.isEmpty(type) && type.equals("4")) {
            return R.drawable.icon_live_bronze_batch_butler;
        } else if (!TextUtils.isEmpty(type) && type.equals("5")) {
            return R.drawable.icon_live_gold_transaction_volume_ranking;
        } else if (!TextUtils.isEmpty(type) && type.equals("6")) {
            return R.drawable.icon_live_gold_current_transaction_volume;
        } else if (!TextUtils.isEmpty(type) && type.equals("9")) {
            return R.drawable.icon_live_gold_new_fans;
        } else if (!TextUtils.isEmpty(type) && type.equals("10")) {
            return R.drawable.icon_live_gold_old_fans;
        } else if (!TextUtils.isEmpty(type) && type.equals("11")) {
            return R.drawable.icon_live_bronze_good_video;
        }
        return R.drawable.default_image_small_pp;
    }
}
