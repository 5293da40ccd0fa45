/*
 * Describes one identity a buyer can pick. Its id, name and label image can be read and set, while
 * type and needUploadData have only getters.
 */
package com.galvito.pilaipiwang.model.buyer;

import java.io.Serializable;

/**
 * A buyer identity with its label image.
 */
public class IdentityType implements Serializable {
    private int id;
    private String name;
    private String imageUrl;
    private int type;
    /**
     * needUploadData is an int, not a boolean, and an unset value reads 0.
     */
    private int needUploadData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public int getNeedUploadData() {
        return needUploadData;
    }
}
