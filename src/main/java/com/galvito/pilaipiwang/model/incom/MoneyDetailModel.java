/*
 * Holds one money log entry; its only computed value is add_time, kept as epoch seconds and turned
 * into text on each read.
 */
package com.galvito.pilaipiwang.model.incom;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoneyDetailModel {
    private String amount;
    private String monthly_total_string;
    private long add_time;
    private String log_text;
    private String status_string;
    private String status_style;

    public String getStatusColor() {
        return status_style;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMonthlyTotalString() {
        return monthly_total_string;
    }


    /**
     * Multiplies seconds by 1000 for the millisecond Date constructor, so 60 becomes new
     * Date(60000); the pattern is applied in the device's default time zone, and a new formatter
     * is built on every call.
     */
    public String getAdd_time() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(add_time * 1000));
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getLog_text() {
        return log_text;
    }

    public void setLog_text(String log_text) {
        this.log_text = log_text;
    }

    public String getStatus_string() {
        return status_string;
    }

    public void setStatus_string(String status_string) {
        this.status_string = status_string;
    }
}
