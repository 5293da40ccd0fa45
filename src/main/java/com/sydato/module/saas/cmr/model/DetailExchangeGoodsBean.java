/*
 * Maps one goods line of an exchange detail from JSON with Gson. Its getters turn the stored
 * amount from hundredths into whole units and flatten the spec list into one "name*count" string
 * for display.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailExchangeGoodsBean {
    @SerializedName("goodsImg")
    private String goodsImg;
    @SerializedName("goodsName")
    private String goodsName;
    @SerializedName("goodsPrice")
    private String goodsPrice;
    @SerializedName("goodsQuantity")
    private String goodsQuantity;
    @SerializedName("barterAmount")
    private Double barterAmount;
    @SerializedName("specInfoList")
    private ArrayList<SpecInfoListBean> specInfoList;

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsQuantity() {
        return goodsQuantity;
    }

    public Double getBarterAmount() {
        // A null amount is written back into the field as 0.0, so the first read changes the
        // object. A stored 12345 reads as 123.45.
        if(barterAmount == null) {
            barterAmount=0.0;
        }
        return barterAmount/100;
    }

    public String getSpecInfoList() {
        StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        // Appends "name*num," for each spec and, after each one, keeps the text minus its last
        // comma. Specs A with 1 and B with 2 give "A*1,B*2", and a null or empty list gives an
        // empty string.
        if(null != specInfoList && specInfoList.size() > 0){
            for (SpecInfoListBean bean : specInfoList){
                stringBuilder.append(String.format("%s*%s",bean.getSpecName(),bean.getSpecNum()));
                stringBuilder.append(",");
                if (specInfoList.size() > 0) {
                    result = stringBuilder.substring(0, stringBuilder.length() - 1);
                }
            }
        }
        return result;
    }
}
