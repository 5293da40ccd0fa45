/*
 * Identification info with a subject, content text and a list of IdentityType entries, filled by
 * Gson from the identity_type, subject and content keys.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IdentifyInfo implements Serializable{
    @SerializedName("identity_type")
    private ArrayList<IdentityType> identityType;
    @SerializedName("subject")
    private String subject;
    @SerializedName("content")
    private String content;

    public ArrayList<IdentityType> getIdentityType() {
        return identityType;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }
}
