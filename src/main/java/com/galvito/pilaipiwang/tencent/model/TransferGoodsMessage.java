/*
 * Carries the fields of a goods link message and turns them into JSON through Gson, with the keys
 * named by the SerializedName annotations. The constructor fills in the goods, the store, the
 * sender's nickname and portrait, and the current time. It leaves roomId and message null.
 */
package com.galvito.pilaipiwang.tencent.model;

import com.galvito.pilaipiwang.model.goods.Goods;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

/**
 * Payload of a goods link message (type "1"): the goods sent from a chat, or a live room's goods
 * notice (room and store ids).
 */
public class TransferGoodsMessage extends TransferMessage {

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("goods_info")
    public String goodsInfo;

    @SerializedName("goods_url")
    public String goodsurl;

    @SerializedName("price")
    public String price;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("portrait")
    private String portrait;

    @SerializedName("date")
    private String date;

    @SerializedName("message")
    private String message;

    /**
     * The goods is sent by the logged-in user; its image is the 180 px default image.
     */
    public TransferGoodsMessage(Goods goods) {
        // Sets the inherited type field, so the JSON carries "type":"1".
        type = "1";
        goodsId = goods.getGoodsdId();
        goodsInfo = goods.getDescription();
        price = goods.getPrice();
        if (goods.getDefaultImage() != null) {
            // Without a default image, goodsurl stays null.
            goodsurl = goods.getDefaultImage().getImageSpec180();
        }
        storeId = goods.getStoreId();
        // With no logged-in user, userName and portrait stay null.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            userName = user.getNickname();
            portrait = user.getPortrait();
        }
        // Seconds since the epoch, as a string.
        date = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getStoreId() {
        return storeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toJson() {
        // Gson writes the inherited type field too, and by default it leaves out fields that are
        // null.
        return new Gson().toJson(this);
    }
}
