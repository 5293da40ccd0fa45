/*
 * Holds one factory zone: a title, an icon, an areaType and the list of FactorySubjectModel
 * subjects shown in it, through plain getters and setters.
 */
package com.sydato.module.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * A zone of strict factories.
 */
public class FactoryZoneModel implements Serializable {
    private String title;
    private String icon;
    private String areaType;
    /**
     * Holds the subjects directly, so the zone, its subjects and their images serialize together.
     * The list is null until set.
     */
    private List<FactorySubjectModel> subjectList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<FactorySubjectModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<FactorySubjectModel> subjectList) {
        // Keeps the list passed in, not a copy.
        this.subjectList = subjectList;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }
}
