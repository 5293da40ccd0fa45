/*
 * Models an arbitration detail reply: a header ApplyInfo, the ordered list of ApplyLog entries and
 * the final ApplyResult, each filled by Gson from snake_case keys. The nested types are static and
 * hold only public fields. The one exception is ApplyLog's return id, which is read through a
 * getter that supplies a default.
 */
package com.galvito.pilaipiwang.model.arbitration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Detailsdata implements Serializable {

    /**
     * Status and countdown for the application as a whole; countdown and arbitrationStatus are 0
     * when their keys are absent.
     */
    public static class ApplyInfo {
        @SerializedName("countdown")
        public int countdown;
        @SerializedName("apply_time")
        public String applyTime;
        @SerializedName("arbitration_status")
        public int arbitrationStatus;
        @SerializedName("portrait")
        public String portrait;
        @SerializedName("apply_user")
        public String applyUser;
    }

    public static class ApplyLog {
        @SerializedName("arbitration_time")
        public String arbitrationTime;
        @SerializedName("apply_type")
        public String applyType;
        @SerializedName("apply_content")
        public String applyContent;
        @SerializedName("portrait")
        public String portrait;
        @SerializedName("apply_content_ext")
        public String applyContentExt;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("id")
        public String id;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("apply_time")
        public String applyTime;
        @SerializedName("order_id")
        public String orderId;
        /**
         * The field keeps the name image_url and stays null when the log entry has no images.
         */
        @SerializedName("image_url")
        public ArrayList<String> image_url;
        @SerializedName("return_id")
        private String returnId;

        public void setReturnId(String returnId) {
            this.returnId = returnId;
        }

        /**
         * A null or empty return_id becomes "0" and is written back, so each later call returns
         * "0" without checking again.
         */
        public String getReturnId() {
            if (TextUtils.isEmpty(returnId)){
                returnId = "0";
            }
            return returnId;
        }
    }

    public static class ApplyResult {
        @SerializedName("apply_type")
        public String applyType;
        @SerializedName("apply_content")
        public String applyContent;
        @SerializedName("apply_time")
        public String applyTime;
        @SerializedName("user_name")
        public String userName;
    }

    @SerializedName("apply_info")
    public Detailsdata.ApplyInfo applyInfo;
    /**
     * Keeps the order of the JSON array, and is null if apply_log is missing.
     */
    @SerializedName("apply_log")
    public ArrayList<Detailsdata.ApplyLog> applyLogs;
    @SerializedName("apply_result")
    public Detailsdata.ApplyResult applyResult;
}
