/*
 * A Gson model of a seller page: a title name, a title id, the list of menu entries and local live
 * state. Most getters swap a null or empty value for "". In getTitle and the Menu getters that ""
 * is written back into the field, so a read changes the object. Each Menu carries display fields,
 * per-platform click values, a group, a stop state parsed to int and a page code.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SellerUserInfo implements Serializable {


    @SerializedName("name")
    private String name;

    @SerializedName("titleId")
    private String titleId;

    /**
     * Public and assigned directly by Gson or by setMenuList. It is null when the menu key is
     * missing.
     */
    @SerializedName("menu")
    public ArrayList<Menu> menuList;

    private String liveMenutRightTitle;


    public String livePrompt;

    /**
     * Starts false and changes only through setLiveState among the methods shown.
     */
    private boolean liveState = false;
    public boolean liveType = false;


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces a null or empty name with "" in the field before returning it, so the result is
     * never null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }


    public boolean isLiveState() {
        return liveState;
    }

    public void setLiveState(boolean liveState) {
        this.liveState = liveState;
    }

    /**
     * Unlike getTitle, this returns "" without storing it, so the field is left as it was.
     */
    public String getLiveMenutRightTitle() {
        if (TextUtils.isEmpty(liveMenutRightTitle))
            return "";
        return liveMenutRightTitle;
    }

    public String getTitleId() {
        if (TextUtils.isEmpty(titleId))
            return "";
        return titleId;
    }

    public void setMenuList(ArrayList<Menu> menuList) {
        this.menuList = menuList;
    }


    /**
     * One menu row. Its text getters turn null or empty into "", so callers can use the strings
     * without null checks.
     */
    public static class Menu implements Serializable {

        @SerializedName("menu_name")
        private String menuName;

        @SerializedName("menu_icon")
        private String menuIcon;

        @SerializedName("menu_tips_version")
        private String menuTipsVersion;

        @SerializedName("menu_tips_type")
        private String menuTipsType;

        @SerializedName("menu_right_color")
        private String menuRightColor;


        @SerializedName("menu_right_text")
        private String menuRightText;

        @SerializedName("menu_tips_text")
        private String menuTipsText;


        @SerializedName("menu_tips_color")
        private String menuTipsColor;

        @SerializedName("menu_click_ios")
        private String menuClickIos;

        @SerializedName("menu_click_android")
        private String menuClickAndroid;

        @SerializedName("stat_tag")
        private String statTag;

        @SerializedName("optgroup")
        private String optgroup;

        @SerializedName("state")
        private String goodStopState;

        private int pageCode;

        public void setMenuTipsText(String menuTipsText) {
            this.menuTipsText = menuTipsText;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        /**
         * Like the other text getters in Menu, this writes "" back into the field when it is null
         * or empty, so later reads return that same "".
         */
        public String getMenuName() {
            if (TextUtils.isEmpty(menuName))
                menuName = "";
            return menuName;
        }

        public void setMenuRightText(String menuRightText) {
            this.menuRightText = menuRightText;
        }

        public int getPageCode() {
            return pageCode;
        }

        public void setPageCode(int pageCode) {
            this.pageCode = pageCode;
        }

        public String getMenuRightText() {
            if (TextUtils.isEmpty(menuRightText))
                menuRightText = "";
            return menuRightText;
        }

        public String getMenuRightColor() {
            if (TextUtils.isEmpty(menuRightColor))
                menuRightColor = "";
            return menuRightColor;
        }

        public String getMenuIcon() {
            if (TextUtils.isEmpty(menuIcon))
                menuIcon = "";
            return menuIcon;
        }

        public String getMenuTipsVersion() {
            if (TextUtils.isEmpty(menuTipsVersion))
                menuTipsVersion = "";
            return menuTipsVersion;
        }

        public void setMenuTipsType(String menuTipsType) {
            this.menuTipsType = menuTipsType;
        }

        public String getMenuTipsType() {
            if (TextUtils.isEmpty(menuTipsType))
                menuTipsType = "";
            return menuTipsType;
        }

        public String getMenuTipsText() {
            if (TextUtils.isEmpty(menuTipsText))
                menuTipsText = "";
            return menuTipsText;
        }

        public String getMenuTipsColor() {
            if (TextUtils.isEmpty(menuTipsColor))
                menuTipsColor = "";
            return menuTipsColor;
        }


        public void setMenuClickAndroid(String menuClickAndroid) {
            this.menuClickAndroid = menuClickAndroid;
        }

        /**
         * 进对应页面，使用对应的跳转页面ID
         */
        public String getMenuClickAndroid() {
            if (TextUtils.isEmpty(menuClickAndroid))
                menuClickAndroid = "";
            return menuClickAndroid;
        }

        public String getStatTag() {
            if (TextUtils.isEmpty(statTag))
                statTag = "";
            return statTag;
        }

        public String getOptgroup() {
            if (TextUtils.isEmpty(optgroup))
                optgroup = "";
            return optgroup;
        }

        /**
         * Parses the state string. Null or empty gives 0, "1" gives 1, and a non-numeric value
         * throws NumberFormatException.
         */
        public int getGoodStopState() {
            if (TextUtils.isEmpty(goodStopState)) return 0;
            return Integer.parseInt(goodStopState);
        }
    }

}
