/*
 * Carries the answer of a goods upload, read from the home_goods and error_msg keys.
 */
package com.galvito.pilaipiwang.model.release;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Answer of a goods upload: the home goods count or the error.
 */
public class ReleaseResult implements Serializable {
    /**
     * homeGoods is text and not parsed here; errorMsg stays null when the answer has no error_msg
     * key.
     */
    @SerializedName("home_goods")
    private String homeGoods;
    @SerializedName("error_msg")
    private String errorMsg;

    public String getHomeGoods() {
        return homeGoods;
    }

    public void setHomeGoods(String homeGoods) {
        this.homeGoods = homeGoods;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
