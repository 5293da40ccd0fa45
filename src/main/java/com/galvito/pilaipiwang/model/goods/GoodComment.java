/*
 * Serializable Gson model of a goods review with buyer data, ratings, images, the seller's reply
 * and a follow-up comment, plus price fields for the reviewed goods. Some getters replace null or
 * empty text with "" or "0" so the values can be shown directly. getPrice builds one price label
 * from the pack and retail prices.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.bundle.account.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodComment implements Serializable {

    @SerializedName(value = "buyer_id")
    private String buyerId;

    @SerializedName(value = "order_id")
    private String orderId;

    @SerializedName(value = "goods_id")
    private String goodsId;

    @SerializedName(value = "store_id")
    private String storeId;

    /**
     * A primitive float, so it stays 0 when the JSON has no "buyer_score".
     */
    @SerializedName(value = "buyer_score")
    private float buyerScore;

    @SerializedName(value="buyer_name")
    private String buyerName;
    @SerializedName(value="comment_time")
    private String commentTime;
    @SerializedName(value="comment")
    private String comment;
    @SerializedName(value="images_status")
    private String imagesStatus;
    @SerializedName(value="images")
    private ArrayList<CommentImage> images;
    @SerializedName(value="reply" )
    private String reply;
    @SerializedName(value="reply_time")
    private String replyTime;
    @SerializedName(value="goods_quality")
    private String goodsQuality;
    @SerializedName(value="service_attitude")
    private String serviceAttitude;
    @SerializedName(value="delivery_speed")
    private String deliverySpeed;
    @SerializedName(value="portrait")
    private String portrait;
    @SerializedName(value="extend_comment")
    private String extendComment;
    @SerializedName(value="extend_time")
    private String extendTime;
    @SerializedName(value="extend_images")
    private ArrayList<CommentImage> extendImages;
    @SerializedName(value="default_image")
    private GoodsImage defaultImage;
    @SerializedName(value="extend_reply")
    private String extendReply;
    @SerializedName(value="retail_price")
    private String retailPrice;
    @SerializedName(value="pack_price")
    private String packPrice;
    @SerializedName(value="code")
    private String code;
    @SerializedName(value = "description")
    private String description;

    public User.Vip getVip() {
        return vip;
    }

    @SerializedName(value = "vip")
    private User.Vip vip;

    public String getGoodsId() {
        return goodsId;
    }

    public String getExtendReply() {
        return extendReply;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStoreId() {
        return storeId;
    }

    public float getBuyerScore() {
        return buyerScore;
    }

    public String getBuyerName() {
        // Null or empty gives "" so it can be displayed directly; getCommentTime and getComment do
        // the same.
        return TextUtils.isEmpty(buyerName) ? "" : buyerName;
    }

    public String getCommentTime() {
        return TextUtils.isEmpty(commentTime) ? "" : commentTime;
    }

    public String getComment() {
        return TextUtils.isEmpty(comment) ? "" : comment;
    }

    public String getImagesStatus() {
        return imagesStatus;
    }

    public ArrayList<CommentImage> getImages() {
        return images;
    }

    public String getReply() {
        return reply;
    }

    /**
     * Both reply setters change the parsed object in place, so a reply can be shown without
     * reloading the review.
     */
    public void setExtendReply(String extendReply) {
        this.extendReply = extendReply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getGoodsQuality() {
        // Empty ratings give "0"; the same holds for service attitude and delivery speed.
        return TextUtils.isEmpty(goodsQuality) ? "0" : goodsQuality;
    }

    public String getServiceAttitude() {
        return TextUtils.isEmpty(serviceAttitude) ? "0" : serviceAttitude;
    }

    public String getDeliverySpeed() {
        return TextUtils.isEmpty(deliverySpeed) ? "0" : deliverySpeed;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getExtendComment() {
        return extendComment;
    }

    public String getExtendTime() {
        return extendTime;
    }

    public ArrayList<CommentImage> getExtendImages() {
        return extendImages;
    }

    public GoodsImage getDefaultImage() {
        return defaultImage;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Both prices must be non-null: equal prices give one value, such as "¥10", and different ones
     * a range, such as pack "8" and retail "10" giving "¥8 - ¥10"; if either is null the result is
     * "0" with no currency sign.
     */
    public String getPrice() {
        if (packPrice != null && retailPrice != null) {
            if (packPrice.equals(retailPrice)) {
                return "¥" + packPrice;
            } else {
                return "¥" + packPrice + " - ¥" + retailPrice;
            }
        }
        return "0";
    }
}
