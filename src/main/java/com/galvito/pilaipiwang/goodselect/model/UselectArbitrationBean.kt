/*
 * Carries only the arbitration id, mapped by Gson.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * 发起仲裁
 */
class UselectArbitrationBean {

    /**
     * Delegates with an empty id, so an unset id reads as empty.
     */
    constructor():this("")

    /**
     * 仲裁id
     */
    @SerializedName("arbitrationId")
    var arbitrationId: String? = ""

    constructor(arbitrationId: String?) {
        this.arbitrationId = arbitrationId
    }
}
