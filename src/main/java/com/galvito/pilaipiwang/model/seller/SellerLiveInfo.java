/*
 * Holds a seller's live-stream state parsed by Gson and decides through getLiveStatus whether a
 * stream counts as live. Unannotated fields are matched by their own names. liveStatus starts as
 * "2", so an instance without that key reads as not live. serverTime comes through setServerTime,
 * which must run before getLiveStatus reaches its time-window branch.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SellerLiveInfo {


    /**
     * anchorUserId : 2234561
     * userId : 3377326
     * liveSceneType : 1
     * liveStatus : 2
     * pushUrl:""
     * roomId:""
     * roomCover:""
     */

    @SerializedName("anchorUserId")
    private String anchorUserId;
    private String userId;
    private Long liveSceneType;
    private  String pushUrl;
    private  Integer roomId;
    private  String roomCover;
    private Long serverTime;

    private long liveBtime;

    //1 进行中 2 结束 3未开启
    @SerializedName("liveStatus")
    private String liveStatus = "2";

    private long liveEtime;
    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public String getAnchorUserId() {
        if (TextUtils.isEmpty(anchorUserId)) {
            return "0";
        }
        return anchorUserId;
    }

    public String getUserId() {
        return userId;
    }

    public Long getLiveSceneType() {
        return liveSceneType;
    }

    /**
     * 表示是不是在直播
     *
     * @return
     */
    public Boolean getLiveStatus() {
        if (TextUtils.isEmpty(liveStatus)) {
            return false;
        } else if (liveStatus.equals("2")) {
            /**
             * 结束
             */
            return false;
        } else {
            // With a positive end time, the stream is live only when the anchorUserId field is "0"
            // and serverTime lies between liveBtime and liveEtime inclusive. For example, start
            // 100 and end 200 with server time 150 gives true, and server time 250 gives false.
            // Any other anchor id gives false here, while a zero or negative end time means live.
            if (liveEtime > 0) {
                if (anchorUserId.equals("0")) {
                    if (this.liveEtime >= serverTime
                            && liveBtime <= serverTime) {
                        return true;
                    }
                }
                return false;
            } else if (liveEtime == 0) {
                return true;
            } else {
                return true;
            }
        }
    }
}
