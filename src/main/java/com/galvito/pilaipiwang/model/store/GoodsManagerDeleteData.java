/*
 * Carries the count that a delete reply reports as affected, read from deleteAffectCount; it is 0
 * when the key is absent.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

public class GoodsManagerDeleteData {

    @SerializedName("deleteAffectCount")
    private int deleteAffectCount;

    public int getDeleteAffectCount() {
        return deleteAffectCount;
    }

    public void setDeleteAffectCount(int deleteAffectCount) {
        this.deleteAffectCount = deleteAffectCount;
    }

}
