/*
 * Gson-mapped detail of one article and its goods. The outer class maps the article fields and
 * turns the addtime, payment_type and vip strings into a date and two flags. SpecialGoods wraps
 * each listed Goods with its title, comment, images and Attr highlights, and offers null-tolerant
 * accessors for the default picture, the attrs and the image URL list. SpecialImage holds one
 * image URL.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.lib.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class SpecialDetail implements Serializable {

    @SerializedName("bull_id")
    private String bullId;
    @SerializedName("article_id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("banner")
    private String imageCover;
    @SerializedName("bull_name")
    private String name;
    @SerializedName("addtime")
    private String addtime;
    @SerializedName("summary_notice")
    private String summaryNotice;
    @SerializedName("article_description")
    private String articleDesc;
    @SerializedName("view_count")
    private String viewCount;
    @SerializedName("payment_type")
    private String paymentType;
    /**
     * The JSON key goods_count is exposed through getUpdateForMonth.
     */
    @SerializedName("goods_count")
    private String updateForMonth;
    @SerializedName("vip")
    private String vip;

    private String styleNum;

    @SerializedName("goods_list")
    private ArrayList<SpecialGoods> goodsList;

    public String getBullId() {
        return bullId;
    }

    public String getStyleNum() {
        return styleNum;
    }

    public String getSummaryNotice() {
        return summaryNotice;
    }

    public String getUpdateForMonth() {
        return updateForMonth;
    }

    /**
     * Same conversion as FashionBuyerSpecial.getDate but with the pattern "yyyy-MM-dd": seconds
     * times 1000 give milliseconds. An empty value yields "", and non-numeric text throws
     * NumberFormatException.
     */
    public String getDate(){
        if (TextUtils.isEmpty(addtime)){
            return "";
        }else {
            return DateUtils.stampToString(Long.parseLong(addtime)*1000,"yyyy-MM-dd");
        }
    }

    /**
     * Returns true only when payment_type is exactly "0"; null, empty or any other value means not
     * free.
     */
    public boolean isFree(){
        if (TextUtils.isEmpty(paymentType)){
            return false;
        }
        if (paymentType.equals("0")){
            return true;
        }else {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getImageCover() {
        return imageCover;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public ArrayList<SpecialGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * "1".equals(vip) is already false for null, so the isEmpty check only returns early; only "1"
     * gives true.
     */
    public boolean isVip(){
        if (TextUtils.isEmpty(vip)){
            return false;
        }
        if ("1".equals(vip)){
            return true;
        }
        return false;
    }

    /**
     * Inner, non-static classes: each instance is tied to an enclosing SpecialDetail.
     */
    public class SpecialImage implements Serializable {
        @SerializedName("image_url")
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public class SpecialGoods implements Serializable {

        @SerializedName("goods_title")
        private String goodsTitle;

        @SerializedName("comment")
        private String comment;

        @SerializedName("goods")
        private Goods goods;

        @SerializedName("images")
        private ArrayList<SpecialImage> images;

        // 亮点
        @SerializedName("attrs")
        private ArrayList<Attr> attrs;

        /**
         * Returns "" rather than null when the goods or its default image is missing; otherwise
         * returns the result of getImageSpec960.
         */
        public String getDefaultImage(){
            if (goods == null){
                return "";
            }
            if (goods.getDefaultImage() == null){
                return "";
            }
            return goods.getDefaultImage().getImageSpec960();
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public String getComment() {
            return comment;
        }

        /**
         * A missing attrs key yields a new empty list on each call, so items added to that list
         * are lost. Once attrs is set, the stored list itself is returned.
         */
        public ArrayList<Attr> getAttrs() {
            if (attrs == null){
                return new ArrayList<>();
            }
            return attrs;
        }

        public ArrayList<SpecialImage> getImages() {
            return images;
        }

        /**
         * Returns null for a missing or empty images list, but filtering can still leave nothing.
         * For example, entries {null, one with an empty URL, one with a URL} give a list of one.
         * If every entry is null or blank the result is an empty list rather than null, so callers
         * must handle both.
         */
        public ArrayList<String> getGoodsImages(){
            if (images == null || images.size() == 0){
                return null;
            }
            ArrayList<String> pictures = new ArrayList<>();
            for (int i = 0; i < images.size();i++){
                SpecialImage image = images.get(i);
                if (image == null) continue;
                if (!TextUtils.isEmpty(image.getImageUrl())){
                    pictures.add(image.getImageUrl());
                }
            }
            return pictures;
        }

        public Goods getGoods() {
            return goods;
        }

    }

    /**
     * Static nested class with a no-arg constructor, so it can be built without an enclosing
     * SpecialDetail; the two-argument constructor builds key-value highlights in code.
     */
    public static class Attr implements Serializable{

        public Attr(){
        }

        public Attr(String key,String value){
            this.key = key;
            this.value = value;
        }

        private String key;
        private String value;


        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

}
