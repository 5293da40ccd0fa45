/*
 * Holds the total comment count and the number waiting for a reply; absent keys leave both at 0.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentTotal implements Serializable {

    @SerializedName("total")
    private int total;

    @SerializedName("wait_reply")
    private int waitReply;

    public int getTotal() {
        return total;
    }

    public int getWaitReply() {
        return waitReply;
    }
}
