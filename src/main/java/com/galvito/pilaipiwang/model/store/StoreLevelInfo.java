/*
 * Describes one store level as read from JSON: whether the merchant holds it, its name,
 * description, rights text, discount and rights type.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 店铺等级
 */

public class StoreLevelInfo implements Serializable {

    //商家是否拥有该等级
    @SerializedName("isMember")
    private Boolean isMember;

    //商家所有该等级的名字
    @SerializedName("level")
    private String level;
    //商家所有该等级的定义
    @SerializedName("levelDescription")
    private String levelDescription;
    //商家拥有该等级的权益
    @SerializedName("rightsDescription")
    private String rightsDescription;
    //商家拥有该等级的折扣
    @SerializedName("discount")
    private String discount;

    //商家等级类型，默认为 1
    @SerializedName("rightsType")
    private String rightsType = "1";

    /**
     * rightsType starts as "1" from its initializer. Gson keeps that value when the key is
     * missing, because the class has a no-argument constructor. An explicit null in the JSON still
     * overwrites it.
     */
    public String getRightsType() {
        return rightsType;
    }

    public void setRightsType(String rightsType) {
        this.rightsType = rightsType;
    }

    /**
     * isMember is a boxed Boolean, so this returns null rather than false when the key is absent;
     * unboxing that result into a boolean would throw.
     */
    public Boolean getIsMember() {
        return isMember;
    }

    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

    public String getRightsDescription() {
        return rightsDescription;
    }

    public void setRightsDescription(String rightsDescription) {
        this.rightsDescription = rightsDescription;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
