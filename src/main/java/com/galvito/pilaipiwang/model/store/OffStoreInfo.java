/*
 * Holds a subject, an intro text and a list of reasons, each with an id and text, read from JSON
 * into public fields.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OffStoreInfo implements Serializable {
    @SerializedName("subject")
    public String subject;
    @SerializedName("intro")
    public String intro;
    @SerializedName("apply_reason")
    public ArrayList<applyReason> apply_reason;

    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * OffStoreInfo.
     */
    public class applyReason implements Serializable{
        @SerializedName("reason_id")
        public String reasonId;
        @SerializedName("reason")
        public String reason;
    }
}
