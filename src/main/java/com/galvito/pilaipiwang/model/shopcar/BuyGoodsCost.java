/*
 * Models a buy-cost response that Gson parses. It holds a map of shipping option lists, a receipt
 * address, a Daifa block and a goods_is_sync_yx flag. Shipping keeps every amount as a string and
 * turns it into a float on read, treating null or empty as zero, while StoreShipping takes its
 * prices as floats directly. getShippingText combines shippingType and shippingId, which callers
 * can set through setters, with the parsed fees to build one display line. Shipping also supports
 * a shallow clone.
 */
package com.galvito.pilaipiwang.model.shopcar;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BuyGoodsCost {

    @SerializedName("shipping")
    private LinkedHashMap<String, ArrayList<Shipping>> hashMap;
    @SerializedName("address")
    private PlaceReceiptAddress address;
    @SerializedName("daifa")
    private Daifa daifa;

    @SerializedName("goods_is_sync_yx")
    private boolean goodsIsSyncYx;

    public PlaceReceiptAddress getAddress() {
        return address;
    }

    public boolean isUSelect(){
        return this.goodsIsSyncYx;
    }



    public LinkedHashMap<String, ArrayList<Shipping>> getHashMap() {
        return hashMap;
    }

    public Daifa getDaifa() {
        return daifa;
    }


    /**
     * Gson fills these public numeric fields straight from the JSON, so the empty-text-as-zero
     * fallback that Shipping applies does not exist here.
     */
    static public class StoreShipping{

        @SerializedName("shipping_id")
        public String shipping_id;

        @SerializedName("shipping_name")
        public String shipping_name;

        @SerializedName("first_price")
        public float first_price;

        @SerializedName("step_price")
        public float step_price;

        @SerializedName("business_id")
        public int business_id;

    }

    static public class Daifa{



        @SerializedName("store")
        private ArrayList<String> stores;
        @SerializedName("shipping")
        private Shipping shipping;
        @SerializedName("tips")
        private String tips;

        @SerializedName("business_shipping")
        private LinkedHashMap<String, Shipping> businessShippings = new LinkedHashMap<>();


        /**
         * The field is public and getStoreShipping returns the same map, so both give one shared
         * reference with keys in JSON order.
         */
        @SerializedName("store_shipping")
        public LinkedHashMap<String,StoreShipping> storeShipping;



        public ArrayList<String> getStores() {
            return stores;
        }
        public LinkedHashMap<String, Shipping> getBusinessShippings() {
            return businessShippings;
        }

        public Shipping getShipping() {
            return shipping;
        }

        public String getTips() {
            return tips;
        }


        public LinkedHashMap<String,StoreShipping> getStoreShipping(){
            return this.storeShipping;
        }
    }

    /**
     * Every money field is a string from the JSON. Each getter returns 0 for null or empty text
     * and throws NumberFormatException for any other non-numeric text.
     */
    static public class Shipping implements Serializable, Cloneable {

        /**
         * 代发货运费
         */
        @SerializedName("daifa_collection_price")
        private String daifaPrice;

        /***
         * 补差价
         */
        @SerializedName("diff_price")
        private String diffPrice;

        /**
         * 质检服务费
         */
        @SerializedName("quality_checks_price")
        private String qualityChecksPrice;

        /**
         * 商家补偿标签
         */
        @SerializedName("compensation_price")
        private String compensationPrice;

        @SerializedName("freight_id")
        private String freightId;

        @SerializedName("shipping_id")
        private String shippingId;

        @SerializedName("shipping_name")
        private String shippingName;

        @SerializedName("shipping_price")
        private String shippingPrice; //运费

        /**
         * These three fields have no SerializedName and can be set through setters. Gson fills
         * them only if the JSON uses these exact names. getShippingText picks its branch from
         * shippingType.
         */
        private String businessId;

        private boolean select;

        private int shippingType;

        public void setShippingType(int shippingType) {
            this.shippingType = shippingType;
        }
        public int getShippingType() {
            return shippingType;
        }
        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * 代发货运费
         */
        public float getDaifaShippingFee() {
            // Null or empty text counts as zero. parseFloat gives the same value that the
            // Float.valueOf getters below return.
            if (TextUtils.isEmpty(daifaPrice)) {
                return 0f;
            } else {
                return Float.parseFloat(daifaPrice);
            }
        }

        public void setDaifaShippingFee(String daifaPrice) {
            this.daifaPrice = daifaPrice;
        }

        /**
         * 质检服务费
         */
        @Deprecated
        public void setQualityChecksPrice(float qualityChecksPrice) {
            // Stores the decimal text of the float, so 2.5f becomes "2.5", which
            // getQualityChecksPrice parses back to 2.5.
            this.qualityChecksPrice = String.valueOf(qualityChecksPrice);
        }

        public void setCompensationPrice(float compensationPrice) {
            this.compensationPrice = String.valueOf(compensationPrice);
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessId() {
            return businessId;
        }

        /**
         * Returns the same field as getShippingId.
         */
        public String getShppingId(){
            return this.shippingId;
        }
        public String getFreightId(){
            return this.freightId;
        }

        /**
         *  商家运费
         */
        public float getShippingPrice() {
            if (TextUtils.isEmpty(shippingPrice)){
                return 0f;
            }
            return Float.valueOf(shippingPrice);
        }

        public float getDiffPrice() {
            if (TextUtils.isEmpty(diffPrice)){
                return 0f;
            }
            return Float.valueOf(diffPrice);
        }

        public float getQualityChecksPrice() {
            if (TextUtils.isEmpty(qualityChecksPrice)){
                return 0f;
            }
            return Float.valueOf(qualityChecksPrice);
        }

        @Deprecated
        public float getCompensationPrice() {
            if (TextUtils.isEmpty(compensationPrice)){
                return 0f;
            }else {
                return Float.valueOf(compensationPrice);
            }

        }

        public void setShippingId(String shippingId) {
            this.shippingId = shippingId;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        @Override
        public Object clone() {
            Shipping conversionShipping = null;
            try {
                // Object.clone copies the fields shallowly. Every field is a String or a
                // primitive, so the copy shares only immutable values and its setters leave the
                // source unchanged. Because the class implements Cloneable the catch is not
                // expected to run; if it did, the method would return null.
                conversionShipping = (Shipping)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return conversionShipping;
        }


        public String getShippingName() {
            return this.shippingName;
        }

        public String getShippingId(){
            return this.shippingId;
        }

        /**
         * Example: type 1 with daifaPrice "3" and shippingPrice "8.5" shows both amounts to two
         * decimals, 3.00 and 8.50. Type 2 shows only the daifa fee plus the freight-collect note.
         */
        public String getShippingText(){

            int newShippingType = getShippingType();
            if (newShippingType ==1){ // 包含快递费 + 代发
                return String.format("代发费￥%.2f , 快递费￥%.2f",getDaifaShippingFee(),getShippingPrice());

            }else if (newShippingType == 2){ // 货运运费到付
                return String.format("代发费￥%.2f , 货运运费到付",getDaifaShippingFee());

            }else {
                // Any other type falls back on shippingId. Empty means freight collect, a positive
                // integer means an express fee alone, and zero or negative also means freight
                // collect. A non-integer id makes parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(shippingId)){ //没有运费方式
                    return "货运-运费到付";

                }else {
                    if (Integer.parseInt(shippingId) >0) { // 有快递 单独快递
                        return String.format("快递费￥%.2f",getShippingPrice());
                    }else {
                        return "货运-运费到付"; //货运到付
                    }
                }
            }

        }

    }
}
