/*
 * Gson-bound record for one live-room cover image, carrying room, store and timing strings, a
 * verification status and an ImageUrl for the picture. Every string starts as "" and verifyStatus
 * as 0, so absent keys leave no nulls, though an explicit JSON null still overwrites them. Outside
 * code reaches only roomCover, verifyStatus and the image.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.image.ImageUrl;

public class LiveCoveListBean {

    /**
     * 应用时间
     */
    @SerializedName("applyTime")
    private String applyTime = "";
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private String createTime = "";
    /**
     * 图片ID
     */
    @SerializedName("id")
    private String id = "";
    /**
     * 最近使用的封面
     */
    @SerializedName("recentUseCover")
    private String recentUseCover = "";
    /**
     * 直播间封面
     */
    @SerializedName("roomCover")
    public String roomCover = "";
    /**
     * 直播间ID
     */
    @SerializedName("roomId")
    private String roomId = "";
    /**
     * 直播间标题
     */
    @SerializedName("roomName")
    private String roomName = "";
    /**
     * 直播间关联店铺
     */
    @SerializedName("storeId")
    private String storeId = "";
    /**
     * 类型
     */
    @SerializedName("type")
    private String type = "";
    /**
     * 修改时间
     */
    @SerializedName("updateTime")
    private String updateTime = "";
    /**
     * 审核状态
     */
    @SerializedName("verifyStatus")
    public Integer verifyStatus = 0;
    /**
     * 图片地址
     */
    @SerializedName("urlSpec")
    private ImageUrl urlSpecs;

    /**
     * Unlike the other fields this one has no default, so it is null when the urlSpec key is
     * missing.
     */
    public ImageUrl getUrlSpecs() {
        return urlSpecs;
    }
}
