/*
 * Holds one brand-supply goods record: goods and store ids, prices, descriptions, store name and
 * logo, sales, stock and images, each text value kept as a String. The @SerializedName annotation
 * shows Gson maps incoming JSON onto these fields. Each field other than the annotated one is
 * matched by its own field name. Implementing Serializable lets an instance be written out whole
 * with Java serialization.
 */
package com.galvito.pilaipiwang.model.wechatbusiness;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;
import java.util.List;

/**
 * @介绍: 品牌货源
 */
public class BrandSupplyModel implements Serializable{
    private String id;
    private String goods_id;
    private String store_id;
    /**
     * Prices stay as raw strings with no parsing here, so any caller doing arithmetic must parse
     * them itself and handle empty or non-numeric text.
     */
    private String discount_price;
    private String pack_price;
    private String description;
    private String description_text;

    /**
     * Returns the object Gson built from the "default_image" JSON key, or null when that key was
     * absent or the object was never deserialized.
     */
    public GoodsImage getImage() {
        return image;
    }

    /**
     * The list has a getter but no setter in this class, so it is only filled by deserialization
     * and is null when the JSON lacks "goods_images".
     */
    public List<String> getGoods_images() {
        return goods_images;
    }

    private List<String> goods_images;

    /**
     * The JSON key comes from the annotation, so renaming this field does not change parsing, but
     * editing the annotation value does.
     */
    @SerializedName("default_image")
    private GoodsImage image;
    private String store_name;
    private String store_logo;
    /**
     * Sales and stock are also strings, so comparisons such as "is in stock" need a parse by the
     * caller.
     */
    private String sales;
    private String stock;

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }


    public void setGoods_id(String goods_id){
        this.goods_id = goods_id;
    }

    public String getGoods_id(){
        return goods_id;
    }


    public void setStore_id(String store_id){
        this.store_id = store_id;
    }

    public String getStore_id(){
        return store_id;
    }

    public void setDiscount_price(String discount_price){
        this.discount_price = discount_price;
    }

    public String getDiscount_price(){
        return discount_price;
    }


    public void setPack_price(String pack_price){
        this.pack_price = pack_price;
    }

    public String getPack_price(){
        return pack_price;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription_text(String description_text){
        this.description_text = description_text;
    }

    public String getDescription_text(){
        return description_text;
    }

    public void setStore_name(String store_name){
        this.store_name = store_name;
    }

    public String getStore_name(){
        return store_name;
    }

    public void setStore_logo(String store_logo){
        this.store_logo = store_logo;
    }

    public String getStore_logo(){
        return store_logo;
    }

    public void setSales(String sales){
        this.sales = sales;
    }

    public String getSales(){
        return sales;
    }

    public void setStock(String stock){
        this.stock = stock;
    }

    public String getStock(){
        return stock;
    }
}
