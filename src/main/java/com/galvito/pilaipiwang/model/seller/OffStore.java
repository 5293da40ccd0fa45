/*
 * Holds a store's removal record parsed by Gson: a list of Course steps, a status, a chat id, and
 * a remark subject with remark lines. The getters replace missing text with "" or "0" and a
 * missing list with an empty one, so callers can render without null checks. courseList is public
 * and is not defaulted.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;

public class OffStore {

    public @SerializedName("course") ArrayList<Course> courseList;
    private @SerializedName("status") String status;
    /**
     * 聊天id
     */
    private @SerializedName("im_info")
        String imInfo;
    private @SerializedName("remark_subject") String remarkSubject;
    private @SerializedName("remark_content") ArrayList<String> remarkContent;//商户备注
    @SerializedName("uDeskUrl")
    private String uDeskUrl;

    public String getuDeskUrl() {
        return uDeskUrl;
    }


    public String getRemarkSubject() {
        if (TextUtils.isEmpty(remarkSubject)) {
            return "";
        }
        return remarkSubject;
    }

    public ArrayList<String> getRemarkContent() {
        // When ArrayUtil reports the list empty, a new list is returned but not stored, so items
        // added to it are lost on the next call.
        if (ArrayUtil.isEmpty(remarkContent)) {
            return new ArrayList<>();
        }
        return remarkContent;
    }

    public String getImInfo() {
        if (TextUtils.isEmpty(imInfo)) {
            // A missing chat id reads as "0", not "".
            return "0";
        }
        return imInfo;
    }

    /**
     * Each course entry defaults its text fields to "0" when null or empty, including subject and
     * explain; status stays a raw int.
     */
    public class Course {
        private @SerializedName("log_id")
        String logId;
        private @SerializedName("subject")
        String subject;
        private @SerializedName("explain")
        String explain;
        /**
         * 可否跳转 0表示不可以跳转
         */
        private @SerializedName("status")
        int status;
        private @SerializedName("log_time")
        String logTime;

        public String getLogId() {
            if (TextUtils.isEmpty(logId)) {
                return "0";
            }
            return logId;
        }

        public String getSubject() {
            if (TextUtils.isEmpty(subject)) {
                return "0";
            }
            return subject;
        }

        public String getExplain() {
            if (TextUtils.isEmpty(explain)) {
                return "0";
            }
            return explain;
        }

        public int getStatus() {
            return status;
        }

        public String getLogTime() {
            if (TextUtils.isEmpty(logTime)) {
                return "0";
            }
            return logTime;
        }
    }
}
