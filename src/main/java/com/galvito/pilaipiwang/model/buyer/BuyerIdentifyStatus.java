/*
 * Carries a buyer's identity check state and the badge image to draw. It holds an id, an int
 * status, the identity type and a message as text, plus the image link with its width and height
 * in the same object.
 */
package com.galvito.pilaipiwang.model.buyer;

import java.io.Serializable;

/**
 * Whether and how the buyer is identified, with the badge image to show.
 */
public class BuyerIdentifyStatus implements Serializable {
    private int id;
    private int status;
    private String identityType;
    private String msg;
    private String imageUrl;
    /**
     * imageWidth and imageHeight read 0 when unset. A caller working out an aspect ratio must
     * guard against dividing by zero; for example, width 200 and height 100 give a ratio of 2.
     */
    private int imageWidth;
    private int imageHeight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
