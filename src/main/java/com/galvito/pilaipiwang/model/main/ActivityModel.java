/*
 * Holds one configured item parsed by Gson from JSON: an image, a set id and type with a data
 * payload, store and room ids, an ad id and end time, schedule strings and an optional zip image.
 * A few getters derive values instead of returning the field: a trimmed payload, an id with a
 * fallback, and checks on the zip image.
 */
package com.galvito.pilaipiwang.model.main;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.ppbase.utils.FileUtil;

import java.io.Serializable;

public class ActivityModel implements Serializable {
    @SerializedName("img")
    private String imgUrl;

    @SerializedName("set_id")
    private String id;

    @SerializedName("type_id")
    private String type;

    @SerializedName("data_info")
    private String dataInfo;

    @SerializedName("store_id")
    private String storeID;

    @SerializedName("store_name")
    private String storeName;

    /**
     * Primitive int, so it stays 0 when date_source is absent.
     */
    @SerializedName("date_source")
    private int dateSource;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("location_type")
    private String locationType;

    /**
     * adId and adEndTime are public and can be read or set directly. adEndTime is a boxed Long, so
     * it is null when ad_end_time is missing.
     */
    @SerializedName("ad_id")
    public String adId;

    @SerializedName("ad_end_time")
    public Long adEndTime;

    @SerializedName("scheduleDate")
    private String scheduleDate;

    @SerializedName("periodTimeStart")
    private String periodTimeStart;

    @SerializedName("periodTimeEnd")
    private String periodTimeEnd;

    @SerializedName("zip_image")
    private String zipImage;

    public String getLocationType() {
        return locationType;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getPeriodTimeStart() {
        return periodTimeStart;
    }

    public void setPeriodTimeStart(String periodTimeStart) {
        this.periodTimeStart = periodTimeStart;
    }

    public String getPeriodTimeEnd() {
        return periodTimeEnd;
    }

    public void setPeriodTimeEnd(String periodTimeEnd) {
        this.periodTimeEnd = periodTimeEnd;
    }

    /**
     * True when zipImage is neither null nor the empty string.
     */
    public boolean isZipImageUrl() {
        return !TextUtils.isEmpty(zipImage);
    }

    public String getZipImage() {
        return zipImage;
    }

    /**
     * Derives a name from zipImage through FileUtil.getFileName; it only has meaning when
     * isZipImageUrl is true.
     */
    public String getZipDirPath() {
        return FileUtil.getFileName(zipImage);
    }

    /**
     * Uses set_id when it is non-empty and falls back to adId otherwise; adId may itself be null.
     */
    public String getId4Sensors() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return adId;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Never returns null: a null or empty payload gives "", and anything else is trimmed. Example:
     * " abc " gives "abc", and "   " gives "".
     */
    public String getDataInfo() {
        return !TextUtils.isEmpty(dataInfo) ? dataInfo.trim() : "";
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getDateSource() {
        return dateSource;
    }

    public String getRoomId() {
        return roomId;
    }
}
