/*
 * Holds banner data as a single image URL, a list of banner URLs, or a zip archive of images;
 * isZipImageUrl tells callers whether the zip form is present by checking for a non-empty
 * zipImage.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.ppbase.utils.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountBanner implements Serializable {
    /**
     * 图片地址
     */
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * 图片列表
     */
    @SerializedName("banner")
    private ArrayList<String> bannerList;
    /**
     * 压缩包地址
     */
    @SerializedName("zip_image")
    private String zipImage;

    public boolean isZipImageUrl() {
        return !TextUtils.isEmpty(zipImage);
    }

    public String getZipImage() {
        return zipImage;
    }

    public String getZipDirPath(){
        // The directory name is whatever FileUtil.getFileName extracts from the zip URL.
        return FileUtil.getFileName(zipImage);
    }

    public ArrayList<String> getBannerList() {
        return bannerList;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
