/*
 * Deprecated Gson mapping of a talent's live room: its name, cover, id, begin time and the goods
 * shown in it. Each entry in the goods list is a small nested record linking a talent goods id and
 * default image to the room. If the JSON has no "goods" key, Gson leaves getGoods returning null.
 */
package com.galvito.pilaipiwang.model.talent;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.util.List;

@Deprecated
public class TalentLive {

    @SerializedName("talent_id")
    private String talentId;
    @SerializedName("room_name")
    private String roomName;
    @SerializedName("room_cover")
    private String roomCover;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("live_btime")
    private String liveBtime;
    @SerializedName("goods")
    private List<GoodsBean> goods;

    public String getTalentId() {
        return talentId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLiveBtime() {
        return liveBtime;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Declared static so Gson can create instances without an enclosing TalentLive object.
     */
    public static class GoodsBean {

        /**
         * Repeats the room id for each item, so an item still identifies its room when taken out
         * of the list.
         */
        @SerializedName("room_id")
        private String roomId;
        @SerializedName("talent_goods_id")
        private String talentGoodsId;
        @SerializedName("default_image")
        private GoodsImage defaultImage;

        public String getTalentGoodsId() {
            return talentGoodsId;
        }

        public String getRoomId() {
            return roomId;
        }

        public GoodsImage getDefaultImage() {
            return defaultImage;
        }
    }
}
