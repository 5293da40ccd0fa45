/*
 * Gson-mapped holder of two integer flags, isBlackList and state, both defaulting to zero.
 */
package com.galvito.pilaipiwang.model.buyer

import com.google.gson.annotations.SerializedName

class BlackListByUserIdBean(isBlackList: Int = 0, state: Int = 0) {
    @SerializedName("isBlackList")
    var isBlackList :Int = isBlackList
    @SerializedName("state")
    var state: Int = state
}
