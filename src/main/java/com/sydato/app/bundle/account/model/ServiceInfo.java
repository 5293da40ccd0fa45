/*
 * Holds a service contact read from JSON through Gson keys: the name comes from kefu_name, the job
 * from position, plus mobile number, weixin id, the uDeskUrl link and a counselor id. It is
 * Java-Serializable and offers only getters, so after construction the values change only through
 * deserialization.
 */
package com.sydato.app.bundle.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    @SerializedName("uDeskUrl")
    private String uDeskUrl;

    public String getuDeskUrl() {
        return uDeskUrl;
    }

    @SerializedName("position")
    private String job;

    public String getName() {
        return name;
    }

    @SerializedName("kefu_name")
    private String name;

    @SerializedName("phone_mob")
    private String phoneMob;

    @SerializedName("weixin")
    private String weixin;

    public String getPhoneMob() {
        return phoneMob;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getJob() {
        return job;
    }

    public String getCounselorId() {
        return counselorId;
    }

    @SerializedName("counselor_id")
    private String counselorId;

    public ServiceInfo() {
    }

    /**
     * Fills only the four contact fields; uDeskUrl and counselorId stay null with this
     * constructor.
     */
    public ServiceInfo(String phoneMob, String weixin, String job, String name) {
        this.phoneMob = phoneMob;
        this.weixin = weixin;
        this.job = job;
        this.name = name;
    }
}
