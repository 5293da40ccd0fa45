package com.galvito.pilaipiwang.tencent.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a custom IM message: "type" tells MessageFactory which chat row it becomes.
 */
public abstract class TransferMessage {

    @SerializedName("type")
    public String type;

    public abstract String toJson();
}
