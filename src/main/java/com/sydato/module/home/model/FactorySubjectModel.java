/*
 * Holds one subject of the factory zone: id, title, subtitle, icon, a linkType with a relatedId,
 * and a list of images. Each image is a nested ImageModel holding a url. There are only getters
 * and setters, and the nested class is Serializable, so the image list serializes with the
 * subject.
 */
package com.sydato.module.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * A subject of the factory zone.
 */
public class FactorySubjectModel implements Serializable {
    private String id;
    private String title;
    private String subTitle;
    private String icon;
    /**
     * linkType and relatedId are separate text fields, and nothing here checks that they agree.
     */
    private String linkType;
    private String relatedId;
    /**
     * Null until set, so a caller iterating it must check for null as well as for an empty list.
     */
    private List<ImageModel> imageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageModel> imageList) {
        // Keeps the list passed in, not a copy.
        this.imageList = imageList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    /** One picture of the subject. */
    public static class ImageModel implements Serializable {
        /**
         * Held as text; nothing here checks its form.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
