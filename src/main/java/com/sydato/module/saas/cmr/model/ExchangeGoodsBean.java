/*
 * Holds a serializable goods entry for an exchange. Its SKU list comes from the JSON key
 * goodsSpecList or from setSkuList, and it feeds the cart total and the list of chosen SKUs.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchangeGoodsBean implements Serializable {
    @SerializedName("goodsName")
    private String goodsName;
    @SerializedName("goodsId")
    private String goodsId;
    @SerializedName("goodsImage")
    private String goodsImage;
    /**
     * The field name differs from its JSON key, so parsing depends on this annotation rather than
     * on the name.
     */
    @SerializedName("goodsSpecList")
    private ArrayList<ExchangeSkuBean> skuList;

    public void setSkuList(ArrayList<ExchangeSkuBean> dataList) {
        skuList = dataList;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public ArrayList<ExchangeSkuBean> getSkuList() {
        return skuList;
    }

    /**
     * Sums each SKU's getTotalPrice, which is unit price in whole units times quantity. SKUs at
     * 10.5 x 2 and 3.0 x 1 give 24.0, and skuList must not be null.
     */
    public Double getAddTotalPrice() {
        Double addTotalPrice = 0.0;
        for(int i=0; i < skuList.size();i++){
            addTotalPrice+=skuList.get(i).getTotalPrice();
        }
        return addTotalPrice;
    }

    /**
     * Keeps, in list order, the SKUs whose quantity is not zero. The returned list holds the same
     * SKU objects, so changing one also changes skuList.
     */
    public ArrayList<ExchangeSkuBean> getAddGoodsSkuList() {
        ArrayList<ExchangeSkuBean> addGoodsSkuList = new ArrayList<>();
        for(int i=0; i<skuList.size();i++){
            ExchangeSkuBean seletSpeceBean = skuList.get(i);
            if(seletSpeceBean.getQuantity() != 0){
                addGoodsSkuList.add(seletSpeceBean);
            }
        }
        return addGoodsSkuList;
    }
}
