/*
 * Gson-mapped deposit result holding a boolean status flag and the money amount as a float.
 */
package com.galvito.pilaipiwang.model.talent;

import com.google.gson.annotations.SerializedName;

public class Deposit {

    @SerializedName("status")
    private boolean status;
    @SerializedName("money")
    private float money;

    public boolean isStatus() {
        return status;
    }

    public float getMoney() {
        return money;
    }
}
