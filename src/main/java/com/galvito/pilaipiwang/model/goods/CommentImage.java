package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

/**
 * An image of a goods comment, in two sizes.
 */
public class CommentImage implements Serializable {
    private String thumbnail;
    private String original;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    /** The small (thumbnail) size of the image. */
    public String getSmall() {
        return thumbnail;
    }
}
