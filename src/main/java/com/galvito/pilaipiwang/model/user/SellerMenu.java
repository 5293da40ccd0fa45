/*
 * A Gson model of one seller menu entry. It holds a group, a name, an icon, right-side text and
 * colour, a click value, a stat tag, and a tip badge described by version, type, text and colour.
 * setClicked resets the badge type to "0" and empties its text, so the entry reports no tip until
 * those fields are set again.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SellerMenu implements Serializable {


    /**
     * Filled from the JSON key optgroup, though the Java name is group.
     */
    @SerializedName("optgroup")
    private String group;

    @SerializedName("menu_name")
    private String menuName;

    @SerializedName("menu_icon")
    private String menuIcon;

    @SerializedName("menu_tips_version")
    private String menuTipsVersion;


    @SerializedName("menu_tips_type")
    private String menuTipsType;

    @SerializedName("menu_tips_text")
    private String menuTipsText;

    @SerializedName("menu_tips_color")
    private String menuTipsColor;

    /**
     * Filled from the menu_click_android key; no other platform's click value is read into this
     * model.
     */
    @SerializedName("menu_click_android")
    private String menuClick;

    @SerializedName("menu_right_color")
    private String menuRightColor;


    @SerializedName("menu_right_text")
    private String menuRightText;

    @SerializedName("stat_tag")
    private String statTag;

    public String getStatTag() {
        return statTag;
    }

    public void setMenuTipsType(String menuTipsType) {
        this.menuTipsType = menuTipsType;
    }

    public void setMenuTipsText(String menuTipsText) {
        this.menuTipsText = menuTipsText;
    }

    public String getMenuRightText() {
        return menuRightText;
    }

    public String getMenuRightColor() {
        return menuRightColor;
    }

    public String getGroup() {

        return group;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuTipsVersion() {
        return menuTipsVersion;
    }

    public String getMenuTipsType() {
        return menuTipsType;
    }

    /**
     * Changes this instance in place, so every holder of the same object sees the cleared badge.
     */
    public void setClicked(){
        menuTipsType="0";
        menuTipsText="";
    }

    public String getMenuTipsText() {
        return menuTipsText;
    }

    public String getMenuTipsColor() {
        return menuTipsColor;
    }

    public String getMenuClick() {
        return menuClick;
    }
}
