/*
 * An immutable set of media URLs: an image, a video, a big image and an explain video. Two
 * instances count as the same image when they share a non-empty imageUrl, so lists and sets can
 * drop duplicates.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import java.io.Serializable;

public class BigImage implements Serializable {

    private String imageUrl;
    private String videoUrl;
    private String bigImage;

    public BigImage(String imageUrl, String videoUrl, String bigImage, String explainVideoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.bigImage = bigImage;
        this.explainVideoUrl = explainVideoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getBigImage() {
        return bigImage;
    }

    /**
     * Equal when both imageUrls are non-empty and match; in every other case it falls back to
     * identity, so two instances with empty URLs are equal only to themselves.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof BigImage) {
            BigImage image = (BigImage) obj;
            if (!TextUtils.isEmpty(image.imageUrl) && !TextUtils.isEmpty(imageUrl) && image.imageUrl.equals(imageUrl)) {
                return true;
            }
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: a non-empty imageUrl gives its hash, otherwise the identity hash.
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl.hashCode();
        }
        return super.hashCode();
    }

    public String getExplainVideoUrl() {
        return explainVideoUrl;
    }

    private String explainVideoUrl;

}
