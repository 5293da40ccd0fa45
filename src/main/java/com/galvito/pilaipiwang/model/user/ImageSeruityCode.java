/*
 * A read-only Gson model of a response holding an int status, a url and a session string. It has
 * no setters or constructor, so Gson fills its fields by reflection.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

public class ImageSeruityCode {

    @SerializedName("status")
    private int status;

    @SerializedName("url")
    private String url;


    @SerializedName("session_string")
    private String sessionString;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getSessionString() {
        return sessionString;
    }

}
