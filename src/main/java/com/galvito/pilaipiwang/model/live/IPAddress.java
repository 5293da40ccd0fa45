/*
 * Serializable Gson model holding one string read from the cip key, returned by getIp; null if the
 * key is absent.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IPAddress implements Serializable{

    /**
     * "cip": user real ip（用户真实IP）
     */

    @SerializedName("cip")
    private String ip;

    public String getIp() {
        return ip;
    }
}
