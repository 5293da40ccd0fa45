package com.sydato.module.factory.management.model;

import java.io.Serializable;

/**
 * A sub category a factory makes.
 */
public class FactorySubCateBean implements Serializable {
    private String id;
    private String name;
    private int selectType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
