/*
 * Holds one signed agreement record parsed by Gson and turns its raw fields into display values.
 * Store id, name and PDF path default to "", status and valid become booleans, and the sign time
 * becomes a labelled date. id, signName and signType are returned or read as parsed.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class SellerSign implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("signName")
    private String signName;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("srcPdfFile")
    private String srcPdfFile;
    @SerializedName("status")
    private String status;
    @SerializedName("valid")
    private String valid;
    @SerializedName("signTime")
    private long signTime;

    public String getId() {
        return id;
    }

    public String getSignName() {
        return signName;
    }

    public String getStoreId() {
        if (TextUtils.isEmpty(storeId)) {
            return "";
        }
        return storeId;
    }

    public String getStoreName() {
        if (TextUtils.isEmpty(storeName)) {
            return "";
        }
        return storeName;
    }

    public String getSrcPdfFile() {
        if (TextUtils.isEmpty(srcPdfFile)) {
            return "";
        }
        return srcPdfFile;
    }

    public Boolean getStatus() {

        // Empty and "1" both give false; any other text, including "0" or "2", gives true.
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if (status.equals("1")) {
            return false;
        }

        return true;
    }

    public Boolean isValid() {
        // Empty and "0" give false; any other text, such as "1", gives true.
        if (TextUtils.isEmpty(valid)) {
            return false;
        }
        if (valid.equals("0")) {
            return false;
        }
        return true;
    }

    public String getSignTime() {
        // Date treats signTime as milliseconds since the epoch, so an absent value of 0 gives the
        // epoch date, and the pattern keeps only the year, month and day.
        return String.format("签约时间:%s", DateUtils.dateToString(new Date(new Long(signTime)), "yyyy-MM-dd"));
    }


    /**
     * 1 为访问连接签约
     */
    @SerializedName("signType")
    public int signType;

}
