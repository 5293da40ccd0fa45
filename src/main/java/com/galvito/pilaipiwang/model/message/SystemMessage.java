/*
 * Maps the JSON of a system IM notice into a model with text, link, category, order, goods, store,
 * room, media-list and jump data, and marks it for ORMLite as the system_message table. The two
 * parse overloads build the object with Gson from the message's custom element or from an ext
 * string, swallow every exception and return null on failure. After parsing, callers can set
 * userId, the only field annotated as a database column. The constants hold string values; none is
 * used inside this class.
 */
package com.galvito.pilaipiwang.model.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "system_message")
public class SystemMessage implements Serializable {

    public static final String SAAS_CATE = "saas_cate";
    public static final String ENQUIRY_LIST = "go_enquiry_list";
    public static final String SPECIAL_GOODS_CATE_BRAND = "goodsBrand";
    public static final String GO_LIVE_OR_STORE = "go_live_or_store";
    public static final String ARBITRATION_DETAIL = "arbitration_detail";
    public static final String AFTER_ARBITRATION_DETAIL = "after_arbitration_detail";
    public static final String HOME_IDENTIFICATION = "identification";
    public static final String COUNSELOR = "counselor";
    public static final String STORE_BOND_PAY = "store_bond_pay";
    public static final String FACTORY_PAY = "IM_FACTORY_PACK_ORDER";
    public static final String IM_STORE_COMMON_SIGN = "im_store_common_sign";
    public static final String VIP_PAY = "vip_pay";
    public static final String PLATFORM_RESOURCE_PAY = "platform_resource_pay";
    public static final String SAAS_PAY = "saas_pay";
    public static final String IM_ADS_PACK = "im_ads_pack";
    public static final String LIVE_PLANE_TICKET = "live_plane_ticket";
    public static final String IM_PACK_ORDER = "IM_PACK_ORDER";
    public static final String GO_STORE = "go_store";
    public static final String GO_MINE_ENQUIRY_LIST = "go_mine_enquiry_list";
    public static final String IM_BUY_BULL_BOOK = "IM_BUY_BULL_BOOK";
    public static final String H5_JUMP_LINK = "H5_JUMP_LINK";
    public static final String WITHDRAW_RESULT = "withdraw_result";
    public static final String CLOSE_STORE_DETAIL = "close_store_detail";
    public static final String COMPLAINT_LIST = "complaint_list";
    public static final String MULTIUSER_CONFIRM_MSG = "multiuser_confirm_msg";
    public static final String FACTORY_ENQUIRY_NEW_ENQUIRY = "factory_enquiry_new_enquiry";
    public static final String FACTORY_ENQUIRY_OFFER_ACCEPTED = "factory_enquiry_offer_accepted";
    @SerializedName("date")
    private String date;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("link")
    private String link;
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("msg_type")
    private String msgType;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("money")
    private String money;
    /**
     * This is a primitive, so it reads false when the JSON omits price_limit, unlike the String
     * fields, which stay null.
     */
    @SerializedName("price_limit")
    private boolean priceLimit;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("store_id")
    private String storeId;
    /**
     * These three fields are public and have no getters, so callers read them directly.
     */
    @SerializedName("buyer_id")
    public String buyerId;
    @SerializedName("seller_id")
    public String sellerId;
    @SerializedName("user_type")
    public String userType;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("return_id")
    private String returnId;
    @SerializedName("image_list")
    private List<String> imageList;
    @SerializedName("video_list")
    private List<String> videoList;
    @SerializedName("link_list")
    private List<String> linkList;
    @DatabaseField(columnName = "userId")
    private String userId;
    @SerializedName("enquiry_id")
    private String enquiry_id;
    /**
     * This nested object is parsed from the ppImData key and is null when that key is missing.
     */
    @SerializedName("ppImData")
    private PPImSkipData ppImData;

    public PPImSkipData getPpImData() {
        return ppImData;
    }

    public String getEnquiry_id() {
        return enquiry_id;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    /**
     * Normalizes a null or empty id to "0" and stores it, so the first call changes the instance:
     * a parsed message without return_id returns "0" here and on every later call.
     */
    public String getReturnId() {
        if (TextUtils.isEmpty(returnId)) {
            returnId = "0";
        }
        return returnId;
    }

    public boolean isPriceLimit() {
        return priceLimit;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getLink() {
        return link;
    }

    public String getBrandId() {
        return brandId;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getLinkList() {
        return linkList;
    }

    /**
     * Returns null at once when the message has no custom element. Otherwise it decodes the bytes
     * as UTF-8, logs them with PPLog.d and parses them, catching any exception so that malformed
     * JSON gives null instead of throwing.
     */
    public static SystemMessage parse(V2TIMMessage v2TIMMessage) {
        V2TIMCustomElem v2TIMCustomElem = v2TIMMessage.getCustomElem();
        if (v2TIMCustomElem == null) return null;
        SystemMessage model = null;
        try {
            String data = new String(v2TIMCustomElem.getData(), "UTF-8");
            PPLog.d("SystemMessage", data);
            model = new Gson().fromJson(data, SystemMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Handles exceptions the same way as the message overload; a null or empty ext yields null
     * from Gson.
     */
    public static SystemMessage parse(String ext) {
        SystemMessage model = null;
        try {
            model = new Gson().fromJson(ext, SystemMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exposes the message field under the name content.
     */
    public String getContent() {
        return message;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Holds two sets of jump fields read from ppImData: type with a string data, and nativeType
     * with a string-to-string nativeData map; which set applies is left to callers.
     */
    public static class PPImSkipData {
        @SerializedName("type")
        private String type;
        @SerializedName("data")
        private String data;
        @SerializedName("nativeType")
        private String nativeType;
        @SerializedName("nativeData")
        private Map<String, String> nativeData;

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        public String getNativeType() {
            return nativeType;
        }

        public Map<String, String> getNativeData() {
            return nativeData;
        }
    }
}
