/*
 * Maps a JSON reply holding an integer asyncStatus, an OrderCheckBean under asyncData, and an
 * AsyncMsg with a code and a message.
 */
package com.galvito.pilaipiwang.model.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AmountByAsyncKeyBean {

    @SerializedName("asyncStatus")
    public int asyncStatus;
    @SerializedName("asyncData")
    public OrderCheckBean orderCheckBean;
    @SerializedName("asyncMsg")
    public AsyncMsg asyncMsg;

    public class AsyncMsg {

        @SerializedName("message")
        private String message;

        @SerializedName("code")
        public int code;

        /**
         * A null or empty message comes back as "", so callers never get null.
         */
        public String getMessage() {
            return TextUtils.isEmpty(message) ? "" : message;

        }
    }
}
