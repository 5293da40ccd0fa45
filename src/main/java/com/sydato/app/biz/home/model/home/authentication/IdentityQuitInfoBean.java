/*
 * Read-only Gson model for leaving an identity: the chosen identity, the quit question and the
 * quit type, each kept as the raw string from the JSON key of the same name.
 */
package com.sydato.app.biz.home.model.home.authentication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdentityQuitInfoBean implements Serializable {

    @SerializedName(value = "identifyChoose")
    private String identifyChoose;
    @SerializedName(value = "quitQuestion")
    private String quitQuestion;
    @SerializedName(value = "quitType")
    private String quitType;

    public String getIdentifyChoose() {
        return identifyChoose;
    }

    public String getQuitQuestion() {
        return quitQuestion;
    }

    public String getQuitType() {
        return quitType;
    }
}
