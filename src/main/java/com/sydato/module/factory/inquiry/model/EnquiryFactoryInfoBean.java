/*
 * Holds a factory's id and name, which Gson fills from JSON keys of the same names.
 */
package com.sydato.module.factory.inquiry.model;

import com.google.gson.annotations.SerializedName;

/**
 * 供应商详细信息
 */
public class EnquiryFactoryInfoBean {

    @SerializedName("factoryId")
    private String factoryId;

    @SerializedName("factoryName")
    private String factoryName;
}
