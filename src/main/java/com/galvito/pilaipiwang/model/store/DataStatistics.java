/*
 * Holds a store's view, visitor, order and sales figures from JSON, all as strings, and supplies
 * display defaults through its getters. Many getters turn a null or empty value into "0" for
 * counts or "0.00" for amounts, so callers can show them without null checks; the today/yes view,
 * visitor and order-amount getters, getTime, getBuyerNum and getViewUV return the raw value, which
 * may be null. A few setters let code overwrite today's and yesterday's views, the buyer count and
 * unique visitors after parsing.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DataStatistics {

    @SerializedName("time")
    private String time;
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("order_num")
    private String orderNum;
    @SerializedName("view")
    private String view;
    @SerializedName("view_uv")
    private String viewUV;
    @SerializedName("buyer_num")
    private String buyerNum;
    @SerializedName("yesterday_view")
    private String yesterdayView;
    @SerializedName("yesterday_order_num")
    private String yesterdayOrderNum;

    /**
     * This group and the week, month and sales group below are separate keys from the yesterday_*
     * fields above; nothing here links them, so yes_view and yesterday_view can differ.
     */
    @SerializedName("today_view")
    private String todayView;
    @SerializedName("today_view_uv")
    private String todayViewUv;
    @SerializedName("yes_view")
    private String yesView;
    @SerializedName("yes_view_uv")
    private String yesViewUv;
    @SerializedName("today_order_amount")
    private String todayOrderAmount;
    @SerializedName("yes_order_amount")
    private String yesOrderAmount;

    @SerializedName("week_view")
    private String weekView;
    @SerializedName("month_view")
    private String monthView;
    @SerializedName("today_sales")
    private String todaySales;
    @SerializedName("yesterday_sales")
    private String yesterdaySales;
    @SerializedName("week_sales")
    private String weekSales;
    @SerializedName("month_sales")
    private String monthSales;
    @SerializedName("today_sales_amount")
    private String todaySalesAmount;
    @SerializedName("yesterday_sales_amount")
    private String yesterdaySalesAmount;
    @SerializedName("seven_sales_amount")
    private String sevenSalesAmount;
    @SerializedName("thirty_sales_amount")
    private String thirtySalesAmount;

    public String getTodayViewUv() {
        return todayViewUv;
    }

    public String getTodayView() {
        return todayView;
    }

    public String getYesView() {
        return yesView;
    }

    /**
     * Setters store the value as given; the matching getters apply no fallback, so a null set here
     * reads back as null.
     */
    public void setTodayView(String todayView) {
        this.todayView = todayView;
    }

    public void setYesView(String yesView) {
        this.yesView = yesView;
    }

    public String getYesViewUv() {
        return yesViewUv;
    }

    public String getTodayOrderAmount() {
        return todayOrderAmount;
    }

    public String getYesOrderAmount() {
        return yesOrderAmount;
    }

    public String getBuyerNum() {
        return buyerNum;
    }

    public void setBuyerNum(String buyerNum) {
        this.buyerNum = buyerNum;
    }

    public String getViewUV() {
        return viewUV;
    }

    public void setViewUV(String viewUV) {
        this.viewUV = viewUV;
    }


    /**
     * Returns "0.00" for null, empty or exactly "0"; only that exact string is replaced, so "0.0"
     * passes through unchanged and "12.5" stays "12.5".
     */
    public String getOrderAmount() {
        if(TextUtils.isEmpty(orderAmount)||orderAmount.equals("0")){
            return "0.00";
        }
        return orderAmount;
    }

    /**
     * Falls back to "0" only for null or empty; a blank " " is not empty to TextUtils and is
     * returned as is.
     */
    public String getView() {
        if(TextUtils.isEmpty(view)) {
            return "0";
        }
        return view;
    }

    /**
     * Same "0" fallback as getView; unlike getOrderAmount, a literal "0" is returned unchanged.
     */
    public String getOrderNum() {
        if(TextUtils.isEmpty(orderNum)){
            return "0";
        }
        return orderNum;
    }

    public String getYesterdayView() {
        if(TextUtils.isEmpty(yesterdayView)){
            return "0";
        }
        return yesterdayView;
    }

    public String getYesterdayOrderNum() {
        if(TextUtils.isEmpty(yesterdayOrderNum)){
            return "0";
        }
        return yesterdayOrderNum;
    }

    public String getTime() {
        return time;
    }

    // The week/month views, counts and amounts read "0" (amounts "0.00") when empty, like getView.
    public String getWeekView() {
        return TextUtils.isEmpty(weekView) ? "0" : weekView;
    }

    public String getMonthView() {
        return TextUtils.isEmpty(monthView) ? "0" : monthView;
    }

    /**
     * Sales counts use the plain "0" fallback: null becomes "0" and "7" stays "7".
     */
    public String getTodaySales() {
        return TextUtils.isEmpty(todaySales) ? "0" : todaySales;
    }

    public String getYesterdaySales() {
        return TextUtils.isEmpty(yesterdaySales) ? "0" : yesterdaySales;
    }

    public String getWeekSales() {
        return TextUtils.isEmpty(weekSales) ? "0" : weekSales;
    }

    public String getMonthSales() {
        return TextUtils.isEmpty(monthSales) ? "0" : monthSales;
    }

    /**
     * Sales amounts fall back to "0.00" rather than "0", matching getOrderAmount, but a stored "0"
     * is kept here instead of being widened.
     */
    public String getTodaySalesAmount() {
        return TextUtils.isEmpty(todaySalesAmount) ? "0.00" : todaySalesAmount;
    }

    public String getYesterdaySalesAmount() {
        return TextUtils.isEmpty(yesterdaySalesAmount) ? "0.00" : yesterdaySalesAmount;
    }

    public String getSevenSalesAmount() {
        return TextUtils.isEmpty(sevenSalesAmount) ? "0.00" : sevenSalesAmount;
    }

    public String getThirtySalesAmount() {
        return TextUtils.isEmpty(thirtySalesAmount) ? "0.00" : thirtySalesAmount;
    }
}
