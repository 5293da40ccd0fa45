/*
 * Holds the tip text read from the tipContent field of a chat risk response.
 */
package com.galvito.pilaipiwang.model.chat

import com.google.gson.annotations.SerializedName

class ImChatRiskModel {
    @SerializedName("tipContent")
    var tipContent: String? = null
}
