/*
 * Holds one image's URLs at three sizes (180, 450 and 960), which Gson can fill from either the
 * underscored or the plain JSON names. Each getter prefers the plain field and falls back to the
 * underscored one when the plain value is null or empty.
 */
package com.sydato.app.biz.coupon.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsImageModel implements Serializable {

    @SerializedName("spec_180")
    private String spec_180;
    @SerializedName("spec_450")
    private String spec_450;
    @SerializedName("spec_960")
    private String spec_960;

    /**
     * Both constructors fill only these plain fields, so the underscored ones stay null for
     * objects built in code.
     */
    @SerializedName("spec180")
    private String spec180;
    @SerializedName("spec450")
    private String spec450;
    @SerializedName("spec960")
    private String spec960;

    private boolean isCover;

    public GoodsImageModel(String url) {
        spec180 = url;
        spec450 = url;
        spec960 = url;
    }

    public GoodsImageModel(String spec180, String spec450, String spec960) {
        this.spec180 = spec180;
        this.spec450 = spec450;
        this.spec960 = spec960;
    }

    public String getImageSpec180() {
        return !TextUtils.isEmpty(spec180) ? spec180 : spec_180;
    }

    public String getImageSpec450() {
        return !TextUtils.isEmpty(spec450) ? spec450 : spec_450;
    }

    public String getImageSpec960() {
        return !TextUtils.isEmpty(spec960) ? spec960 : spec_960;
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    /**
     * Two models are equal when this model's 180, 450 or 960 URL matches the other model's 180
     * URL. Otherwise the result comes from Object's identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return super.equals(obj);
        }
        if (obj instanceof GoodsImageModel) {
            GoodsImageModel model = (GoodsImageModel) obj;
            if (getImageSpec180() != null && getImageSpec180().equals(model.getImageSpec180())) {
                return true;
            } else if (getImageSpec450() != null && getImageSpec450().equals(model.getImageSpec180())) {
                return true;
            } else if (getImageSpec960() != null && getImageSpec960().equals(model.getImageSpec180())) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
