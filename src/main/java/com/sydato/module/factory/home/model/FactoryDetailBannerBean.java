/*
 * Gson-mapped holder for two string lists, publicity images and publicity videos, read back
 * through getters. Either list stays null when its key is absent from the JSON.
 */
package com.sydato.module.factory.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FactoryDetailBannerBean {
    @SerializedName("publicityImgList")
    private ArrayList<String> publicityImgList;
    @SerializedName("publicityVideoList")
    private ArrayList<String> publicityVideoList;

    public ArrayList<String> getPublicityImgList() {
        return publicityImgList;
    }

    public ArrayList<String> getPublicityVideoList() {
        return publicityVideoList;
    }
}
