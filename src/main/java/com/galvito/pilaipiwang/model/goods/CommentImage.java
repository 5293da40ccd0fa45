/*
 * Holds up to four links to one comment image, named thumbnail, original, small and minimal, each
 * a string with a getter and setter.
 */
package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

/**
 * An image of a goods comment, in two sizes.
 */
public class CommentImage implements Serializable {
    /**
     * Any of the four may stay null. Nothing here picks a fallback, so the caller chooses which
     * link to load.
     */
    private String thumbnail;
    private String original;
    private String small;
    private String minimal;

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

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMinimal() {
        return minimal;
    }

    public void setMinimal(String minimal) {
        this.minimal = minimal;
    }
}
