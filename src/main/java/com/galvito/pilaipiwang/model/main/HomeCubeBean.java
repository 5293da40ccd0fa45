/*
 * Holds one home-page block from JSON: a style id and a list of HomeCubeItem entries. Each item
 * carries target ids and a url, plus a HomeCubeStyleItem with its display data. Gson fills both
 * nested static classes along with the outer object, and items also have a hotImages list that
 * callers can set after parsing.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeCubeBean {
    @SerializedName("styleId")
    private String styleId;
    @SerializedName("blockItemList")
    private List<HomeCubeItem> list;

    public String getStyleId() {
        return styleId;
    }

    public List<HomeCubeItem> getList() {
        return list;
    }

    /**
     * buttonType is a string here, unlike the int button type in HomeActivityBannerBean.
     */
    public static class HomeCubeItem {
        @SerializedName("buttonType")
        private String buttonType;
        @SerializedName("id")
        private String id;
        @SerializedName("storeId")
        private String storeId;
        @SerializedName("url")
        private String url;
        @SerializedName("customLiveId")
        private String customLiveId;
        @SerializedName("relatedId")
        private String relatedId;
        @SerializedName("styleSubData")
        private HomeCubeStyleItem styleSubData;

        /**
         * hotImages has no annotation, so Gson fills it only from a key named hotImages.
         * setHotImages lets callers fill it later, and it is null until one of these happens.
         */
        private ArrayList<String> hotImages;

        public String getStoreId() {
            return storeId;
        }

        public String getId() {
            return id;
        }

        public HomeCubeStyleItem getStyleSubData() {
            return styleSubData;
        }

        public String getButtonType() {
            return buttonType;
        }

        public String getUrl() {
            return url;
        }



        public String getCustomLiveId() {
            return customLiveId;
        }

        public String getRelatedId() {
            return relatedId;
        }

        public ArrayList<String> getHotImages() {
            return hotImages;
        }

        public void setHotImages(ArrayList<String> hotImages) {
            this.hotImages = hotImages;
        }
    }

    /**
     * Display data for one item: title text or title image, icons, subtitle and colour,
     * background, cover images and live status.
     */
    public static class HomeCubeStyleItem {
        @SerializedName("title")
        private String title;
        //标题后面的icon
        @SerializedName("titleIcon")
        private String titleIcon;
        @SerializedName("subTitle")
        private String subTitle;
        @SerializedName("actionIcon")
        private String actionIcon;
        /**
         * The colour stays as a string; nothing here parses it.
         */
        @SerializedName("subTitleColor")
        private String subTitleColor;

        //0是不用图，1是用图
        @SerializedName("useTitleImg")
        private String useTitleImg;
        @SerializedName("backGroundImg")
        private String backGroundImg;
        @SerializedName("titleImg")
        private String titleImg;
        @SerializedName("cover")
        private String cover;
        /**
         * Null when coverUrls is absent; getCoverUrls returns this same list.
         */
        @SerializedName("coverUrls")
        private ArrayList<String> coverUrls;
        /**
         * Primitive int, 0 when absent; its codes are not interpreted here.
         */
        @SerializedName("liveStatus")
        private int liveStatus;

        public String getSubTitleColor() {
            return subTitleColor;
        }

        public String getBackGroundImg() {
            return backGroundImg;
        }


        public int getLiveStatus() {
            return liveStatus;
        }

        public ArrayList<String> getCoverUrls() {
            return coverUrls;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleIcon() {
            return titleIcon;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * Only the exact string "1" gives true, so a missing key or null also means the title
         * image is not used.
         */
        public boolean isUseTitleImg() {
            return "1".equals(useTitleImg);
        }

        public String getCover() {
            return cover;
        }

        public String getActionIcon() {
            return actionIcon;
        }
    }
}
