/*
 * Carries a store's reputation figures as Gson reads them: yearly review counts, sales, fans,
 * repeat and refund rates, detailed scores in public fields, and a nested RateInfo of
 * per-indicator values with display strings. Values arrive as strings, and several getters
 * normalise them for display instead of returning the raw field. The yearly counts turn empty
 * input into "0", and the rate getters turn a decimal fraction into a two-decimal percentage.
 * Fields without such handling are returned exactly as received, including null when the key is
 * absent.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StoreImpressionModel {
    @SerializedName("arbitrationOrderNums")
    private String arbitrationOrderNums;

    @SerializedName("violationNums")
    private String violationNums;

    public String getTotalEvaluate() {
        return totalEvaluate;
    }

    public void setTotalEvaluate(String totalEvaluate) {
        this.totalEvaluate = totalEvaluate;
    }

    @SerializedName("totalEvaluate")
    private String totalEvaluate;

    @SerializedName("one_year_total")
    private String oneYearTotal;

    /**
     * Read from the storeId key. The public store_id field below is a separate field filled from
     * the store_id key, and getStoreId returns only this one.
     */
    @SerializedName("storeId")
    private String storeId;

    @SerializedName("openStoreTime")
    private String openStoreTime;

    @SerializedName("newNums")
    private String newNums;

    @SerializedName("repeat")
    private String repeat;

    @SerializedName("refundRate")
    private String refundRate;

    @SerializedName("storeFans")
    private String storeFans;

    @SerializedName("one_year_bad")
    private String oneYearBad;

    @SerializedName("one_year_image")
    private String oneYearImage;

    @SerializedName("one_year_good")
    private String oneYearGood;

    @SerializedName("salesNums")
    private String salesNums;

    @SerializedName("rate_info")
    private RateInfo rateInfo;

    public String getOneYearTotal() {

        // TextUtils.isEmpty covers both null and an empty string, so either yields "0".
        if (TextUtils.isEmpty(oneYearTotal))
            return "0";

        // A payload that sends the word null as text is also shown as "0".
        if ("null".equals(oneYearTotal))
            return "0";

        return oneYearTotal;
    }

    public String getOneYearBad() {

        // Only null or empty input becomes "0"; any other text, including the word null, is
        // returned as received.
        if (TextUtils.isEmpty(oneYearBad))
            return "0";

        return oneYearBad;
    }

    public String getOneYearGood() {
        if (TextUtils.isEmpty(oneYearGood))
            return "0";

        if ("null".equals(oneYearGood))
            return "0";

        return oneYearGood;
    }

    public String getOneYearImage() {
        if (TextUtils.isEmpty(oneYearImage))
            return "0";

        if ("null".equals(oneYearImage))
            return "0";

        return oneYearImage;
    }

    public RateInfo getRateInfo() {
        return rateInfo;
    }

    @SerializedName("store_id")
    public String store_id;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getOpenStoreTime() {
        return openStoreTime;
    }

    public void setOpenStoreTime(String openStoreTime) {
        this.openStoreTime = openStoreTime;
    }

    public String getSalesNums() {
        return salesNums;
    }

    public void setSalesNums(String salesNums) {
        this.salesNums = salesNums;
    }

    /**
     * The public fields from here on are plain Gson targets with no getters or defaults; readers
     * get null for any key the payload leaves out.
     */
    @SerializedName("total")
    public String total;

    @SerializedName("good")
    public String good;

    @SerializedName("bad")
    public String bad;

    @SerializedName("goods_quality")
    public String goods_quality;

    @SerializedName("service_attitude")
    public String service_attitude;

    @SerializedName("delivery_speed")
    public String delivery_speed;

    @SerializedName("image")
    public String image;

    @SerializedName("reply_status")
    public String reply_status;

    @SerializedName("praise_rate")
    public String praise_rate;

    public String getNewNums() {
        return newNums;
    }

    public void setNewNums(String newNums) {
        this.newNums = newNums;
    }

    public String getRepeat() {
        // Strips any percent sign, multiplies by 100 and formats with two decimals; for example
        // "0.05" becomes 5.0 and then "5.00%". repeat must be non-null and numeric after
        // stripping, otherwise contains throws NullPointerException or parseDouble throws
        // NumberFormatException.
        String trim = repeat.contains("%") ? repeat.replace("%", "") : repeat;

        double v = Double.parseDouble(trim) * 100;
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        return String.format("%.2f", v) + "%";
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getStoreFans() {
        return storeFans;
    }

    public void setStoreFans(String storeFans) {
        this.storeFans = storeFans;
    }

    /**
     * Same preconditions as getRepeat: "0.05" gives "5.00%", but a value that already carries a "%"
     * is not scaled again.
     */
    public String getRefundRate() {
        // The percent check runs on the original string in both places, so the stripped value and
        // the scale factor always agree.
        String trim = refundRate.contains("%") ? refundRate.replace("%", "") : refundRate;
        // Example: "3.5%" is stripped to "3.5" and multiplied by 1, giving "3.50%"; "0.035" is
        // multiplied by 100, giving the same "3.50%".
        double v = Double.parseDouble(trim) * (refundRate.contains("%") ? 1 : 100);
        return String.format("%.2f", v) + "%";
    }

    public void setRefundRate(String refundRate) {
        this.refundRate = refundRate;
    }


    public String getArbitrationOrderNums() {
        return arbitrationOrderNums;
    }

    public void setArbitrationOrderNums(String arbitrationOrderNums) {
        this.arbitrationOrderNums = arbitrationOrderNums;
    }

    public String getViolationNums() {
        return violationNums;
    }

    public void setViolationNums(String violationNums) {
        this.violationNums = violationNums;
    }

    /**
     * Holds per-indicator figures, each paired with a *_string field from its own JSON key; the
     * getters return the raw values, and only getBuyRate converts its value.
     */
    public static final class RateInfo {
        @SerializedName("fans_string")
        private String fansString;

        @SerializedName("non_realphoto")
        private String nonRealPhoto;

        @SerializedName("non_realphoto_string")
        private String nonRealPhotoString;

        @SerializedName("buy_rate")
        private String buyRate;

        @SerializedName("buy_rate_string")
        private String buyRateString;

        @SerializedName("month_refund")
        private String monthRefund;

        @SerializedName("month_refund_string")
        private String monthRefundString;

        @SerializedName("fans")
        private String fans;

        @SerializedName("unmatched_goods")
        private String unmatchedGoods;

        @SerializedName("unmatched_goods_string")
        private String unmatchedGoodsString;

        @SerializedName("lack_goods")
        private String lackGoods;

        @SerializedName("lack_goods_string")
        private String lackGoodsString;

        @SerializedName("stockout")
        private String stockout;

        @SerializedName("stockout_string")
        private String stockoutString;

        @SerializedName("flaw")
        private String flaw;

        @SerializedName("flaw_string")
        private String flawString;

        public String getStockoutString() {
            return stockoutString;
        }

        public String getNonRealPhotoString() {
            return nonRealPhotoString;
        }

        public String getFlawString() {
            return flawString;
        }

        public String getBuyRate() {
            // Null or empty becomes "0" before any parsing is attempted.
            if (TextUtils.isEmpty(buyRate))
                return "0";

            // Scales the fraction to a percentage and casts to int, which drops the fractional
            // part: "0.256" gives 25.6 and then "25". Non-numeric text makes Double.valueOf throw
            // NumberFormatException.
            return String.valueOf((int) (Double.valueOf(buyRate) * 100));
        }

        public String getBuyRateString() {
            return buyRateString;
        }

        public String getMonthRefund() {
            return monthRefund;
        }

        public String getMonthRefundString() {
            return monthRefundString;
        }

        public String getUnmatchedGoods() {
            return unmatchedGoods;
        }

        public String getFans() {
            return fans;
        }

        public String getUnmatchedGoodsString() {
            return unmatchedGoodsString;
        }

        public String getFansString() {
            return fansString;
        }

        public String getLackGoods() {
            return lackGoods;
        }

        public String getLackGoodsString() {
            return lackGoodsString;
        }

        public String getNonRealPhoto() {
            return nonRealPhoto;
        }

        public String getStockout() {
            return stockout;
        }

        public String getFlaw() {
            return flaw;
        }
    }
}
