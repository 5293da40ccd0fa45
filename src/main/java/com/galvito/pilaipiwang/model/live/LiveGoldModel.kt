/*
 * Maps a gold amount, a boolean result and a status code from JSON; none of the three has a
 * default, so callers must null-check each.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveGoldModel( @SerializedName("goldAmount")
                          var goldAmount: Int?,

                          @SerializedName("result")
                          var result: Boolean?,

                          @SerializedName("status")
                          var status: Int?):Serializable
