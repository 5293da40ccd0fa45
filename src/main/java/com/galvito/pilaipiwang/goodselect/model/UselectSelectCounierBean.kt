/*
 * Gson-mapped wrapper for a list of Counier entries, each holding a name, a code, an id and a
 * select flag that starts false.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UselectSelectCounierBean(
    @SerializedName("list")
    var list: ArrayList<Counier>
) {
    class Counier() {
        @SerializedName("name")
        var name: String? = ""

        /**
         * Filled from the JSON key expressId, not id.
         */
        @SerializedName("expressId")
        var id: String? = ""

        @SerializedName("code")
        var code: String? = ""

        var select = false
    }
}
