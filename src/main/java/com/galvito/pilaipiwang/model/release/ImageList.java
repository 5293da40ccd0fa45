/*
 * Holds one image URL that setImageUrl stores and getImageUrl returns.
 */
package com.galvito.pilaipiwang.model.release;

public class ImageList implements Cloneable {
    private String imageUrl;
    private String isImageUrl;


    public String getImageUrl(boolean isImg) {
        return imageUrl;
    }

    public void setLocalImage(boolean isImg) {
    }

    /**
     * Made public so callers can copy it; super.clone copies the field references, which the
     * immutable Strings allow.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
