/*
 * Describes one live tab parsed from JSON: an id, type, title, sort order, normal and selected
 * icons with an image size, and a store label. equals and hashCode use the same seven fields
 * (type, title, both icons, width, height and sort), so equal tabs hash alike. tabId and
 * storeLabel take no part in either.
 */
package com.sydato.app.biz.home.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播tab
 */
public class LiveNewTab implements Serializable {
    @SerializedName("tabId")
    private String tabId;

    @SerializedName("tabType")
    private String tabType;

    @SerializedName("tabTitle")
    private String tabTitle;

    @SerializedName("tabSort")
    private int tabSort;

    @SerializedName("tabIcon")
    private String tabIcon;

    @SerializedName("tabSelectIcon")
    private String tabSelectIcon;

    @SerializedName("imageWidth")
    private int imageWidth;

    @SerializedName("imageHeight")
    private int imageHeight;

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
     * Compares the four strings by calling equals on the other tab's values, so that tab's type,
     * title and both icons need to be non-null, and then compares the three ints. Any object that
     * is not a LiveNewTab, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiveNewTab) {
            LiveNewTab tabB = (LiveNewTab) obj;
            if (!tabB.getTabType().equals(this.getTabType())) {
                return false;
            }
            if (!tabB.getTabTitle().equals(this.getTabTitle())) {
                return false;
            }
            if (!tabB.getTabIcon().equals(this.getTabIcon())) {
                return false;
            }
            if (!tabB.getTabSelectIcon().equals(this.getTabSelectIcon())) {
                return false;
            }
            if (tabB.getImageWidth() != this.getImageWidth()) {
                return false;
            }
            if (tabB.getImageHeight() != this.getImageHeight()) {
                return false;
            }
            if (tabB.getTabSort() != this.getTabSort()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the usual multiply-by-31 hash over the fields equals checks, with a null string
     * counting as 0. Example: with every string null, width 2, height 3 and sort 1, the result
     * goes 0, then 2, then 31*2+3=65, then 31*65+1=2016.
     */
    @Override
    public int hashCode() {
        int result = tabType != null ? tabType.hashCode() : 0;
        result = 31 * result + (tabTitle != null ? tabTitle.hashCode() : 0);
        result = 31 * result + (tabIcon != null ? tabIcon.hashCode() : 0);
        result = 31 * result + (tabSelectIcon != null ? tabSelectIcon.hashCode() : 0);
        result = 31 * result + imageWidth;
        result = 31 * result + imageHeight;
        result = 31 * result + tabSort;
        return result;
    }
}
