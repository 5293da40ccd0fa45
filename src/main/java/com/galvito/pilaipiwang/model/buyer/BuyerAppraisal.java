/*
 * Buyer appraisal counts (all, good, middle and bad) that Gson reads in and that are exposed
 * through getters only.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

public class BuyerAppraisal {
    @SerializedName("all")
    private int all;
    @SerializedName("good")
    private int good;
    /**
     * The key is spelled middl to match the reply, so renaming it would stop this count from
     * loading.
     */
    @SerializedName("middl")
    private int middl;
    @SerializedName("bad")
    private int bad;

    public int getAll() {
        return all;
    }

    public int getGood() {
        return good;
    }

    public int getMiddl() {
        return middl;
    }

    public int getBad() {
        return bad;
    }
}
