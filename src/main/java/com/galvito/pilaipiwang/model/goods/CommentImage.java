package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

/**
 * An image of a goods comment, in two sizes.
 */
public class CommentImage implements Serializable {
    private String thumbnail;
    private String original;
    /** The image at small size, shown in comment lists. */
    private String small;
    /** The smallest size, shown in the evaluation thumbnails. */
    private String minimal;

    public String getSmall() {
        return small;
    }

    public String getMinimal() {
        return minimal;
    }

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
}
