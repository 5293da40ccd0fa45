/*
 * Read-only Gson model of one bottom menu button. It holds icons for the off and on states, a
 * button type, and optional activity texts, a main-page image, a dictionary name and value, and a
 * remark. It has no setters or constructor, so its fields are filled by reflection-based
 * deserialization from the keys named in @SerializedName.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

public class BottomMenu {

    @SerializedName("btn_icon_off")
    private String btnIconOff;
    @SerializedName("btn_icon_on")
    private String btnIconOn;
    /**
     * An int, so a missing button_type key leaves it at 0.
     */
    @SerializedName("button_type")
    private int buttonType;
    @SerializedName("activity_name")
    private String activityName;
    @SerializedName("activity_des")
    private String activityDes;
    @SerializedName("activity_sub_des")
    private String activitySubDes;
    @SerializedName("main_page_img")
    private String mainPageImg;
    @SerializedName("dict_value")
    private String dictValue;
    @SerializedName("dict_name")
    private String dictName;
    @SerializedName("remark")
    private String remark;

    public String getMainPageImg() {
        return mainPageImg;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getDictName() {
        return dictName;
    }

    public String getBtnIconOff() {
        return btnIconOff;
    }

    public String getBtnIconOn() {
        return btnIconOn;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityDes() {
        return activityDes;
    }

    public String getActivitySubDes() {
        return activitySubDes;
    }

    public String getRemark() {
        return remark;
    }

}
