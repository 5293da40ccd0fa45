/*
 * Gson-mapped state of one channel: the JSON key subjectStatus fills subjectSt and content fills
 * content, and both are read and written through plain accessors.
 */
package com.sydato.module.storeAuthentication.bean;

import com.google.gson.annotations.SerializedName;

public class AuthenticationChannelInfoData {

    @SerializedName("subjectStatus")
    private int subjectSt;

    @SerializedName("content")
    private String content;

    public int getSubjectSt() {
        return subjectSt;
    }

    public void setSubjectSt(int subjectSt) {
        this.subjectSt = subjectSt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
