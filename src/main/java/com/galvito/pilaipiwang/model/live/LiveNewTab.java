/*
 * Gson model of one tab in a live tab bar: its id, type, title, icon URLs for the normal and
 * selected states, icon size, sort position and a store label. equals compares the displayed
 * attributes of two tabs field by field.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveNewTab implements Serializable {

    @SerializedName("tabId")
    private String tabId;

    @SerializedName("tabType")
    private String tabType;

    @SerializedName("tabTitle")
    private String tabTitle;

    @SerializedName("imageWidth")
    private int imageWidth;

    @SerializedName("imageHeight")
    private int imageHeight;

    @SerializedName("tabSort")
    private int tabSort;

    @SerializedName("tabIcon")
    private String tabIcon;

    @SerializedName("tabSelectIcon")
    private String tabSelectIcon;

    @SerializedName("storeLabel")
    private String storeLabel;

    public String getTabId() {
        return tabId;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getTabSort() {
        return tabSort;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    public String getTabSelectIcon() {
        return tabSelectIcon;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    /**
     * Two tabs are equal when type, title, both icons, icon width, icon height and sort order all
     * match. tabId and storeLabel are not compared, so tabs with different ids but the same
     * appearance are equal. The string getters are called on the argument tab, so its type, title
     * and icon fields must be non-null. A null argument fails the instanceof check and returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof LiveNewTab)) {
            return false;
        }

        LiveNewTab tab = (LiveNewTab) obj;

        if (!tab.getTabType().equals(this.getTabType())) {
            return false;
        }

        if (!tab.getTabTitle().equals(this.getTabTitle())) {
            return false;
        }

        if (!tab.getTabIcon().equals(this.getTabIcon())) {
            return false;
        }

        if (!tab.getTabSelectIcon().equals(this.getTabSelectIcon())) {
            return false;
        }

        if (tab.getImageWidth() !=this.getImageWidth()) {
            return false;
        }

        if (tab.getImageHeight() !=this.getImageHeight()) {
            return false;
        }

        if (tab.getTabSort() !=this.getTabSort()) {
            return false;
        }

        return true;
    }
}
