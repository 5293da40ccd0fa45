/*
 * Holds one image's URLs under the spec60 through spec960 keys, one field per key, filled from
 * JSON and exposed read-only; any key absent from the input leaves its getter returning null.
 */
package com.galvito.pilaipiwang.model.image;

import com.google.gson.annotations.SerializedName;

public class ImageUrl {

    @SerializedName("spec60")
    private String spec60;
    @SerializedName("spec180")
    private String spec180;
    @SerializedName("spec360")
    private String spec360;
    @SerializedName("spec450")
    private String spec450;
    @SerializedName("spec960")
    private String spec960;

    public String getSpec60() {
        return spec60;
    }

    public String getSpec180() {
        return spec180;
    }

    public String getSpec360() {
        return spec360;
    }

    public String getSpec450() {
        return spec450;
    }

    public String getSpec960() {
        return spec960;
    }
}
