/*
 * Serializable Gson model of one review: the buyer, the text, the images, three ratings, a reply
 * and a follow-up comment. The getters return raw values, which may be null.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Evaluate implements Serializable {
    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("buyer_name")
    private String buyerName;

    @SerializedName("comment_time")
    private String commentTime;

    @SerializedName("comment")
    private String comment;

    @SerializedName("images_status")
    private String imagesStatus;

    /**
     * Public as well as reachable through getImages, so callers can change the list directly.
     */
    @SerializedName("images")
    public ArrayList<CommentImage> images;

    @SerializedName("goods_quality")
    private String goodsQuality;

    @SerializedName("service_attitude")
    private String serviceAttitude;

    @SerializedName("delivery_speed")
    private String deliverySpeed;


    @SerializedName("reply_time")
    private String replyTime;

    public String getReplyTime() {
        return replyTime;
    }


    private String reply;

    @SerializedName("extend_comment")
    private String extendComment;

    @SerializedName("portrait")
    private String portrait;

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getImagesStatus() {
        return imagesStatus;
    }

    public ArrayList<CommentImage> getImages() {
        return images;
    }

    public String getGoodsQuality() {
        return goodsQuality;
    }

    public String getServiceAttitude() {
        return serviceAttitude;
    }

    public String getDeliverySpeed() {
        return deliverySpeed;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getReply() {
        return reply;
    }

    public String getExtendComment() {
        return extendComment;
    }

    public String getPortrait() {
        return portrait;
    }
}
