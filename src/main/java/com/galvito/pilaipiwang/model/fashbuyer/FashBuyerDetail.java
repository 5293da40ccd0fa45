/*
 * Gson-mapped buyer profile in which each @SerializedName ties a field to a JSON key, and all
 * counts and flags arrive as strings. FashBuyerInfo.createCoverInfo, createIntroduce,
 * createApplyBuyer and createImageDesc read from this object; createImageDesc reads one
 * IntroduceImage entry of introduceImages at a time. The setters let code overwrite single fields
 * after parsing.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class FashBuyerDetail implements Serializable {

    /**
     * The JSON key bull_id is exposed as id, and FashBuyerInfo.createCoverInfo copies it into
     * bullId.
     */
    @SerializedName("bull_id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("vip")
    private String vip;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("applicable_buyer")
    private String applicableBuyer;
    @SerializedName("bull_name")
    private String name;
    /**
     * Counts are kept as strings and never parsed here. Callers get the server's text as sent, or
     * null when the key is absent.
     */
    @SerializedName("book_quantity")
    private String bookQuantity;
    @SerializedName("remark")
    private String remark;
    @SerializedName("article_count")
    private String articleCount;
    /**
     * The key keeps the spelling intorduce_text; changing it here would stop Gson filling this
     * field.
     */
    @SerializedName("intorduce_text")
    private String intorduceText;
    @SerializedName("goods_count")
    private String goodsCount;
    @SerializedName("view_count")
    private String viewCount;
    /**
     * The key keeps the spelling new_arcticle and must match the JSON exactly.
     */
    @SerializedName("new_arcticle")
    private String newArcticle;
    @SerializedName("add_time")
    private String addTime;
    /**
     * Each element can become one INFO_TYPE_IMAGE_TEXT row through FashBuyerInfo.createImageDesc.
     * The list is null when the key is missing.
     */
    @SerializedName("introduce_list")
    private ArrayList<IntroduceImage> introduceImages;

    public String getBookQuantity() {
        return bookQuantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Returns true only for the exact string "1". Null or empty gives false through
     * TextUtils.isEmpty, and values such as "2", "01" or " 1" also give false. createCoverInfo
     * stores this result as isPipiBuyer.
     */
    public boolean isVip(){
        if (TextUtils.isEmpty(vip)){
            return false;
        }else {
            if (vip.equals("1")){
                return true;
            }else {
                return false;
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<IntroduceImage> getIntroduceImages() {
        return introduceImages;
    }

    public void setIntroduceImages(ArrayList<IntroduceImage> introduceImages) {
        this.introduceImages = introduceImages;
    }

    public String getApplicableBuyer() {
        return applicableBuyer;
    }

    public void setApplicableBuyer(String applicableBuyer) {
        this.applicableBuyer = applicableBuyer;
    }

    public String getIntorduceText() {
        return intorduceText;
    }

    public void setIntorduceText(String intorduceText) {
        this.intorduceText = intorduceText;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getNewArcticle() {
        return newArcticle;
    }

    public void setNewArcticle(String newArcticle) {
        this.newArcticle = newArcticle;
    }

    public class IntroduceImage implements Serializable {
        private String image;
        private String text;


        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }
    }

}
