/*
 * One name–value text pair for a machine; either may be null.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class MachineInfoListBean {
    @SerializedName("name")
    val name: String? = null

    @SerializedName("value")
    val value: String? = null
}
