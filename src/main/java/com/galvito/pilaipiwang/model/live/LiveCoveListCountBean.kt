/*
 * Groups three cover counts by review state (failed, approved and awaiting approval), each mapped
 * from its same-named JSON key into a wrapper that holds a total.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class LiveCoveListCountBean(
    @SerializedName("approvalFailCoverCount")
    var approvalFailCoverCount: LiveCoverCount,
    @SerializedName("approvaledCoverCount")
    var approvaledCoverCount: LiveCoverCount,
    @SerializedName("toApprovalCoverCount")
    var toApprovalCoverCount: LiveCoverCount
) {

    /**
     * The total is kept as a nullable string, so any arithmetic on it needs a null check and a
     * parse first.
     */
    class LiveCoverCount(

        @SerializedName("total")
        var total: String? = ""
    )
}
