/*
 * Builds a recommend-goods payload in one of two ways. The constructor converts each Goods through
 * IMRecommendGoods.convert into its own list. Alternatively, create parses the JSON held in a
 * BatchRecommend's goods info. Both paths leave type as "102", and toJson serializes the result
 * with the declared keys.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.BatchRecommend;
import com.galvito.pilaipiwang.tencent.bean.IMRecommendGoods;

import java.util.ArrayList;

public class TransferRecommendGoodsMessage extends TransferMessage {

    @SerializedName("recommendContent")
    public String recommendContent;

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("recommendGoods")
    public ArrayList<IMRecommendGoods> goodsList;

    @SerializedName("messageId")
    public String messageId;

    /**
     * goodsList must be non-null. The converted entries keep the input order, and an empty input
     * gives an empty list rather than null.
     */
    public TransferRecommendGoodsMessage(String storeId, String recommendContent, ArrayList<Goods> goodsList, String messageId) {
        this.goodsList = new ArrayList<>();
        type = "102";
        this.storeId = storeId;
        this.recommendContent = recommendContent;
        this.messageId = messageId;
        for (int i = 0; i < goodsList.size(); i++) {
            IMRecommendGoods goods = IMRecommendGoods.convert(goodsList.get(i));
            this.goodsList.add(goods);
        }
    }

    /**
     * Returns null when the goods info is null or empty. Gson fills the object without running the
     * constructor, so goodsList stays null if the JSON has no "recommendGoods" key. type is
     * overwritten after parsing, so it ends up "102" whatever the JSON carried.
     */
    public static TransferRecommendGoodsMessage create(BatchRecommend message) {
        String info = message.getGoodsInfo();

        if (!TextUtils.isEmpty(info)) {
            Gson gson = new Gson();
            TransferRecommendGoodsMessage tmp = gson.fromJson(info, TransferRecommendGoodsMessage.class);
            tmp.type = "102";
            return tmp;
        }
        return null;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
