/*
 * Holds one buyer comment on a purchased item, together with the goods and the store it belongs
 * to, as Gson fills it from snake_case keys. It covers the first comment and its reply, and a
 * follow-up comment with its own reply and times. It also holds prices, images, and the store's
 * credit and VIP data. Access is read-only through getters. getCreditUrl is the only getter with
 * logic: it picks the store credit icon. Values are kept as received, so most fields are null when
 * their key is missing.
 */
package com.galvito.pilaipiwang.model.buyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.sydato.app.bundle.account.model.StoreCredit;
import com.sydato.app.bundle.account.model.User;

import java.io.Serializable;
import java.util.List;

public class BuyerFav implements Serializable {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("buyer_id")
    private String buyerId;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("buyer_name")
    private String buyerName;
    @SerializedName("images_status")
    private String imagesStatus;
    @SerializedName("goods_quality")
    private String goodsQuality;
    @SerializedName("service_attitude")
    private String serviceAttitude;
    @SerializedName("delivery_speed")
    private String deliverySpeed;
    /**
     * Integer score, 0 when the key is absent.
     */
    @SerializedName("buyer_score")
    private int buyerScore;
    /**
     * StoreCredit from the account bundle; getCreditUrl reads its level_icon.
     */
    @SerializedName("store_credit")
    private StoreCredit storeCredit;
    @SerializedName("comment")
    private String comment;
    @SerializedName("comment_time")
    private String commentTime;
    @SerializedName("reply")
    private String reply;
    @SerializedName("reply_time")
    private String replyTime;
    @SerializedName("extend_comment")
    private String extendComment;
    @SerializedName("extend_images")
    private String extendImages;
    @SerializedName("extend_time")
    private String extendTime;
    @SerializedName("extend_reply")
    private String extendReply;
    @SerializedName("extend_reply_time")
    private String extendReplyTime;
    @SerializedName("default_image")
    private GoodsImage defaultImage;
    @SerializedName("retail_price")
    private String retailPrice;
    @SerializedName("pack_price")
    private String packPrice;
    @SerializedName("code")
    private String code;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("description")
    private String description;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("vip")
    private User.Vip vip;

    public String getOrderId() {
        return orderId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getImagesStatus() {
        return imagesStatus;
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

    public String getReplyTime() {
        return replyTime;
    }

    /**
     * Returns the String field typed as Object, so callers must cast it or call toString. The same
     * holds for getExtendImages, getExtendTime and getExtendReplyTime.
     */
    public Object getExtendComment() {
        return extendComment;
    }

    /**
     * extend_images is a single string, unlike images below, which is a list.
     */
    public Object getExtendImages() {
        return extendImages;
    }

    public Object getExtendTime() {
        return extendTime;
    }

    public String getExtendReply() {
        return extendReply;
    }

    public Object getExtendReplyTime() {
        return extendReplyTime;
    }

    public int getBuyerScore() {
        return buyerScore;
    }

    public StoreCredit getStoreCredit() {
        return storeCredit;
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

    public String getStoreId() {
        return storeId;
    }

    public String getDescription() {
        return description;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    /**
     * Gives the store credit icon URL or null. It returns null when storeCredit is missing, and
     * also when level_icon is null or empty, so an empty string is never returned. For example,
     * level_icon "" yields null, while a non-empty URL is returned unchanged.
     */
    public String getCreditUrl() {
        if (storeCredit == null) {
            return null;
        }
        if (TextUtils.isEmpty(storeCredit.level_icon)) {
            return null;
        }
        return storeCredit.level_icon;
    }

    /**
     * The list of image strings as received, null when the images key is missing.
     */
    public List<String> getImages() {
        return images;
    }
}
