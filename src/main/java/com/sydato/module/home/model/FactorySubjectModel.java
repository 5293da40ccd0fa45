package com.sydato.module.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * A subject of the factory zone.
 */
public class FactorySubjectModel implements Serializable {
    private String id;
    private String title;
    private List<String> imageList;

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

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
