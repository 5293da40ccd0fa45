/*
 * Serializable Gson model of a shipping quote. It holds shipping option fields, order amounts kept
 * as strings, a list of special-region prices, and a status code with an error message. Some
 * getters treat null or empty amounts as zero, while getTotal, getGoodsPrice, getTotalFee and
 * getFeeName need numeric text. getTotal adds goods, fees and the daifa collection price, then
 * subtracts the gold amount. getFeeName labels the same two fee fields that getTotalFee adds.
 */
package com.galvito.pilaipiwang.model.shopcar;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.model.region.Region2;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.MathUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShippingModel implements Serializable {

    /**
     * An explicit serialVersionUID keeps the stream identifier from being recomputed whenever the
     * class changes.
     */
    private static final long serialVersionUID = 3007902610699767583L;
    /**
     * These fields have no SerializedName, so Gson matches the JSON keys by these exact snake_case
     * names.
     */
    private String shipping_price;
    private String enabled;
    private String shipping_id;
    private String shipping_name;
    public String shipping_type;
    @SerializedName("order_time_out")
    private int orderTimeOut;


    private String step_price;
    private String first_price;

    @SerializedName("shipping_fee")
    private String shippingFee;          //运费
    @SerializedName("goods_amount")
    private String goodsAmount;             // 打完折之后商品的价格
    @SerializedName("order_amount")
    private String orderAmount;             // 订单总价格
    @SerializedName("discount_amount")
    private String discountAmount;          //优惠券满减金额
    @SerializedName("total_gold_price")
    private String totalGoldPrice;
    @SerializedName("quality_checks_price")
    private String qualityChecksPrice; //质检费
    @SerializedName("compensation_price")
    private String compensationPrice;

    @SerializedName("total_goods_amount")
    private String totalGoodsAmount;
    @SerializedName("can_offline")
    private String canOffline;

    @SerializedName("daifa_collection_price")
    private String daifaCollectionPrice; //代收费

    @SerializedName("daifa_shipping_fee")
    private String daifaShippingFee;

    @SerializedName("goodsTotalQuantity")
    private int goodsTotalQuantity;

    public String getTotalGoldPrice() {
        return totalGoldPrice;
    }

    public int getGoodsTotalQuantity() {
        return goodsTotalQuantity;
    }

    /**
     * "1".equals is null-safe, so a missing can_offline yields false and the boxed result is never
     * null.
     */
    public Boolean isCanOffline() {
        return "1".equals(canOffline);
    }

    @Deprecated
    public float getQualityChecksPrice() {
        if (TextUtils.isEmpty(qualityChecksPrice)) {
            return 0f;
        }
        return Float.valueOf(qualityChecksPrice);
    }

    public int getOrderTimeOut() {
        return orderTimeOut;
    }

    /**
     * Each entry pairs region ids with first and step prices. The list is null when the key is
     * absent.
     */
    private List<SpecialShipping> cod_regions;

    /**
     * Reads daifaCollectionPrice, not daifaShippingFee. Null or empty counts as zero, and getTotal
     * adds this value.
     */
    public float getPipiIssuingFee() {
        if (TextUtils.isEmpty(daifaCollectionPrice)) {
            return 0f;
        }
        return Float.parseFloat(daifaCollectionPrice);
    }

    @Deprecated
    public String getCompensationPrice() {
        return compensationPrice;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public void setShipping_price(String shipping_price) {
        this.shipping_price = shipping_price;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public String getStep_price() {
        return step_price;
    }

    public void setStep_price(String step_price) {
        this.step_price = step_price;
    }

    public String getFirst_price() {
        return first_price;
    }

    public void setFirst_price(String first_price) {
        this.first_price = first_price;
    }


    public List<SpecialShipping> getCod_regions() {
        return cod_regions;
    }

    /**
     * Example: totalGoodsAmount "100", shippingFee "8", daifaShippingFee "2", daifaCollectionPrice
     * "3" and totalGoldPrice "5" give 100 + 10 + 3 - 5 = 108. totalGoodsAmount, shippingFee and
     * daifaShippingFee must be numeric, because Double.valueOf throws NullPointerException on null
     * and NumberFormatException on other bad text. Only totalGoldPrice may be empty.
     */
    public double getTotal() {
        double mGoodPrice = Double.valueOf(totalGoodsAmount);
        double mFreightPrice = getTotalFee();
        double mTotalPrice = MathUtil.add(mFreightPrice, mGoodPrice);
        double totalGoldPrice = 0;
        if (!TextUtils.isEmpty(this.totalGoldPrice)) {
            totalGoldPrice = Double.valueOf(this.totalGoldPrice);
        }
        return MathUtil.sub(MathUtil.add(getPipiIssuingFee(), mTotalPrice), totalGoldPrice);
    }

    public double getGoodsPrice() {
        return Double.valueOf(totalGoodsAmount);
    }

    /**
     * Unlike the float getters, there is no empty check here, so both fields must hold numbers.
     */
    public double getTotalFee() {
        return MathUtil.add(Double.valueOf(shippingFee),Double.valueOf(daifaShippingFee));

    }


    /**
     * These fields are set through setters, and Gson fills them only when keys named statusCode or
     * errorMsg appear.
     */
    private int statusCode;
    private String errorMsg;

    public void setStatusCode(int status_code) {
        this.statusCode = status_code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setErrorMsg(String error_msg) {
        this.errorMsg = error_msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    /**
     * This getter and the two below return 0 for null or empty text and parseFloat anything else.
     */
    public float getOrderAmount() {
        if (TextUtils.isEmpty(orderAmount)) return 0f;
        return Float.parseFloat(orderAmount);
    }

    public float getGoodsAmount() {

        if (TextUtils.isEmpty(goodsAmount)) return 0f;
        return Float.parseFloat(goodsAmount);
    }

    public float getDiscountAmount() {
        if (TextUtils.isEmpty(discountAmount)) return 0f;
        return Float.parseFloat(discountAmount);
    }

    /**
     * daifaShippingFee is checked first, and zero gives an empty label whatever shippingFee is.
     * Otherwise a zero shippingFee gives the daifa-only label and any other value gives the
     * combined label. For example, shippingFee "8" with daifaShippingFee "2" gives the combined
     * one.
     */
    public String getFeeName() {

        double freightFee = Double.valueOf(shippingFee);

        double daifaShippingFee2 = Double.valueOf(daifaShippingFee);
        if (daifaShippingFee2 == 0) {
            return "";
        }

        if (freightFee == 0) {
            return "批批网代发";
        } else {
            return "(商家运费+批批网代发)";
        }

    }

    public void setCod_regions(List<SpecialShipping> cod_regions) {
        this.cod_regions = cod_regions;
    }


    /**
     * Region-specific pricing: a list of region id strings plus first and step prices, all plain
     * strings matched by field name.
     */
    public static class SpecialShipping implements Serializable {
        private ArrayList<String> region_id;
        private String first_price;
        private String step_price;

        public ArrayList<String> getRegion_id() {
            return region_id;
        }

        public void setRegion_id(ArrayList<String> region_id) {
            this.region_id = region_id;
        }

        public String getFirst_price() {
            return first_price;
        }

        public void setFirst_price(String first_price) {
            this.first_price = first_price;
        }

        public String getStep_price() {
            return step_price;
        }

        public void setStep_price(String step_price) {
            this.step_price = step_price;
        }

        /**
         * Names come only from regions1. Each Region whose getRegionID text equals one of the
         * region_id strings adds its name once, in regions1 order. The names are joined with "、",
         * so names A and B give "A、B" after the trailing separator is cut.
         */
        public String getCode_regions_name(ArrayList<Region2> regions2, ArrayList<Region> regions1) {

            HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
            List<String> regionNames = new ArrayList<String>();

            // Each Region2 dict value must parse as an int, otherwise parseInt throws
            // NumberFormatException.
            for (Region2 temp : regions2) {
                hashMap.put(Integer.parseInt(temp.getDictValue()), temp.getDictName());
            }

            // When region_id is null or ArrayUtil.isEmpty reports regions1 as empty, no names are
            // collected and the method returns an empty string.
            if (region_id != null && !ArrayUtil.isEmpty(regions1)) {
                for (Region temp : regions1) {
                    for (String region_id_str : region_id) {
                        String region_id_str_new = String.valueOf(temp.getRegionID());
                        if (region_id_str_new.equals(region_id_str)) {
                            String regionName = temp.getName();
                            // A duplicate name is skipped and the scan of region_id continues. The
                            // break runs only after a name is added, so each Region contributes at
                            // most one name.
                            if (!regionNames.contains(regionName)) {
                                regionNames.add(regionName);
                                break;
                            }
                        }
                    }
                }
            }

            StringBuilder builder = new StringBuilder();
            for (String str : regionNames) {
                builder.append(str + "、");
            }
            String s = builder.toString();

            String result = s;
            // Drops the single trailing separator. With no names the string stays empty.
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);

            }

            return result;
        }
    }


}
