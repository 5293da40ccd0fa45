/*
 * Holds image URLs at three sizes and accepts each under two JSON key spellings, with and without
 * an underscore. Each getter resolves between the pair: the underscore-free field wins when it is
 * non-empty, otherwise the underscored one is returned, which may be null. Equality is loose,
 * since two images match when any one of the three resolved sizes is equal and non-null.
 */
package com.galvito.pilaipiwang.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsImage implements Serializable {
    @SerializedName("spec_180")
    private String spec_180;
    @SerializedName("spec_450")
    private String spec_450;
    @SerializedName("spec_960")
    private String spec_960;
    @SerializedName("spec180")
    private String spec180;
    @SerializedName("spec450")
    private String spec450;
    @SerializedName("spec960")
    private String spec960;
    /**
     * Bound to no JSON key, so parsed images start with false and only setCover changes it.
     */
    private boolean isCover;

    /**
     * Puts the one URL in all three sizes, so every getter returns it whatever size is asked for.
     */
    public GoodsImage(String spec180) {
        this.spec180 = spec180;
        this.spec450 = spec180;
        this.spec960 = spec180;
    }

    public GoodsImage(String spec180, String spec450, String spec960) {
        this.spec180 = spec180;
        this.spec450 = spec450;
        this.spec960 = spec960;
    }

    /**
     * Example: JSON with only "spec_180":"a" leaves spec180 null, so "a" is returned.
     */
    public String getImageSpec180() {
        if (!TextUtils.isEmpty(spec180)) {
            return spec180;
        } else {
            return spec_180;
        }
    }

    public String getImageSpec450() {
        if (!TextUtils.isEmpty(spec450)) {
            return spec450;
        } else {
            return spec_450;
        }
    }

    public String getImageSpec960() {
        if (!TextUtils.isEmpty(spec960)) {
            return spec960;
        } else {
            return spec_960;
        }
    }

    public boolean isCover() {
        return isCover;
    }

    public void setCover(boolean cover) {
        isCover = cover;
    }

    /**
     * Sizes are checked in the order 180, 450, 960, and a match on any one returns true even if
     * the others differ. A null size skips to the next check, and when nothing matches the result
     * is Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return super.equals(obj);
        }
        if (obj instanceof GoodsImage){
            GoodsImage tmp = (GoodsImage) obj;
            if(getImageSpec180() != null && getImageSpec180().equals(tmp.getImageSpec180())){
                return true;
            }
            if(getImageSpec450() != null && getImageSpec450().equals(tmp.getImageSpec450())){
                return true;
            }
            if(getImageSpec960() != null && getImageSpec960().equals(tmp.getImageSpec960())){
                return true;
            }
            return super.equals(obj);
        }else {
            return super.equals(obj);
        }
    }
}
