/*
 * Models the cart amount breakdown read from JSON through Gson: a list of discount items, each
 * with a style type, a title, an explanation, an amount, an add flag and the goods it applies to.
 * The only client state is isExpand, which starts false and changes through setExpand, so each
 * item can be shown expanded or collapsed. All other fields have getters only.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopCartAmountBean {


    @SerializedName("discountModelList")
    private List<DiscountItem> discountModelList;

    public List<DiscountItem> getDiscountModelList() {
        return discountModelList;
    }


    public static class DiscountItem {

        @SerializedName("styleType")
        private int styleType;
        @SerializedName("detailsTitle")
        private String detailsTitle;
        @SerializedName("amountExplain")
        private String amountExplain;
        /**
         * Held as a long integer, and returned as-is without any unit conversion.
         */
        @SerializedName("amount")
        private long amount;
        @SerializedName("goodsModels")
        private List<GoodsModels> goodsModels;

        public boolean isAdd() {
            return isAdd;
        }

        @SerializedName("isAdd")

        private boolean isAdd;

        private boolean isExpand = false;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public int getStyleType() {
            return styleType;
        }

        public String getDetailsTitle() {
            return detailsTitle;
        }

        public String getAmountExplain() {
            return amountExplain;
        }

        public long getAmount() {
            return amount;
        }

        public List<GoodsModels> getGoodsModels() {
            return goodsModels;
        }


    }

    /**
     * Carries only the image of each goods entry listed under a discount item.
     */
    public static class GoodsModels {

        public String getGoodsImage() {
            return goodsImage;
        }

        @SerializedName("goodsImage")
        private String goodsImage;
    }
}
