/*
 * Holds one banner entry from JSON with public url and image_url fields.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

public class GoodShopBannerInfo {

    @SerializedName("url")
    public String url;
    @SerializedName("image_url")
    public String imageUrl;

}
