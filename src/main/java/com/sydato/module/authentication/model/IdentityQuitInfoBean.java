/*
 * Read-only Gson model holding a quit question, quit type and identity choice as strings; being
 * Serializable, it can be written with Java serialization or put in a Bundle.
 */
package com.sydato.module.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdentityQuitInfoBean implements Serializable {

    @SerializedName("quitQuestion")
    private String quitQuestion;
    @SerializedName("quitType")
    private String quitType;
    @SerializedName("identifyChoose")
    private String identifyChoose;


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
