/*
 * Maps JSON prompt entries, each a url, text and button text, onto separately keyed slots.
 */
package com.galvito.pilaipiwang.model.main

import com.google.gson.annotations.SerializedName

class NewUserPromptBean {
    @SerializedName("index")
    var indexBean: IndexBean? = null

    @SerializedName("login_me")
    var loginMe: IndexBean? = null

    /**
     * The property is loginBottom, but Gson reads the key logic_bottom.
     */
    @SerializedName("logic_bottom")
    var loginBottom: IndexBean? = null

    @SerializedName("login_page")
    var loginPage: IndexBean? = null
    /**
     * With no annotation, Gson matches the key overdueMe.
     */
    var overdueMe: IndexBean? = null

    class IndexBean(
        @SerializedName("url") var url: String? = "",
        @SerializedName("text") var text: String? = "",
        @SerializedName("text_button") var text_button: String? = ""
    )
}
