/*
 * Gson model of a result flag and an int bouncedTime; missing keys keep false and 0.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

public class AirSeedingBean {

    @SerializedName("result")
    public boolean result = false;
    @SerializedName("bouncedTime")
    public int bouncedTime = 0;
}
