/*
 * Describes one video entry read by Gson. The server-supplied fields have getters only, while
 * videoProgress and videoCompleteStatus are local playback state changed through their setters.
 */
package com.galvito.pilaipiwang.model.monitor;

import com.google.gson.annotations.SerializedName;

public class ExaminationVideoData {

    @SerializedName("id")
    private String id;//视频主键

    @SerializedName("title")
    private String title;//播放标题

    @SerializedName("url")
    private String url;//播放链接

    /**
     * Has no setter and is exposed only through getDefaultImgUrl.
     */
    @SerializedName("defaultImgUrl")
    private String defaultImgUrl;

    @SerializedName("status")
    private int status;

    @SerializedName("sort")
    private int sort;//播放排序

    /**
     * The field name differs from its JSON key, so changing the annotation value changes which key
     * Gson reads.
     */
    @SerializedName("questionBankTypeUnlockStatus")
    private boolean unlockStatus;//题库是否已解锁

    @SerializedName("examCompleteStatus")
    private boolean examCompleteStatus;

    /**
     * 0表示播放未开始
     */
    private int videoProgress = 0;
    /**
     * Starts false and is changed only by setVideoCompleteStatus. Gson also binds it by the name
     * videoCompleteStatus if that key appears.
     */
    private boolean videoCompleteStatus = false;

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public int getVideoProgress() {
        return videoProgress;
    }

    public void setVideoProgress(int videoProgress) {
        this.videoProgress = videoProgress;
    }

    public boolean isVideoCompleteStatus() {
        return videoCompleteStatus;
    }

    public void setVideoCompleteStatus(boolean videoCompleteStatus) {
        this.videoCompleteStatus = videoCompleteStatus;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getSort() {
        return sort;
    }

    public boolean isUnlockStatus() {
        return unlockStatus;
    }

    public boolean isExamCompleteStatus() {
        return examCompleteStatus;
    }

}
