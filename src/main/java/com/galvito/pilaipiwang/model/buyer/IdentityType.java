package com.galvito.pilaipiwang.model.buyer;

import java.io.Serializable;

/**
 * A buyer identity with its label image.
 */
public class IdentityType implements Serializable {
    private Integer id;
    private String name;
    private String imageUrl;
    /** The identity's kind, sent back as the buyer's identity type. */
    private int type;
    /** 0: the buyer must upload at least one image for this identity. */
    private int needUploadData;

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getNeedUploadData() {
        return needUploadData;
    }

    public void setId(Integer id) {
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
}
