/*
 * Gson model of one gold-coin log entry: an amount, a text and a time, which getTime formats for
 * display.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;

import java.util.Date;

public class GoldRecord {
    @SerializedName("amount")
    private String gold;
    @SerializedName("log_text")
    private String description;
    @SerializedName("add_time")
    private String time;



    public String getGold() {
        return gold;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        // time holds seconds, multiplied by 1000 to get Date's milliseconds, so "1" gives the
        // instant 1000 ms after the epoch; empty gives "", and non-numeric text throws
        // NumberFormatException.
        return StringUtil.isEmpty(time)?"": DateUtils.dateToString(new Date(Long.parseLong(time) * 1000), "yyyy-MM-dd HH:mm:ss");
    }


}
