/*
 * Read-only pair of push limits decoded from send_max_num and sent_num; the fields have no
 * setters, so their values come only from deserialization and start at 0 when a key is absent.
 */
package com.galvito.pilaipiwang.model.groupmanager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushCount implements Serializable {
    private static final long serialVersionUID = -6742326457187555759L;
    /**
    "send_max_num": 2,
    "sent_num": 0
     */
    @SerializedName("send_max_num")
    private int sendMaxNum;
    @SerializedName("sent_num")
    private int sentNum;

    public int getSendMaxNum() {
        return sendMaxNum;
    }

    public int getSentNum() {
        return sentNum;
    }
}
