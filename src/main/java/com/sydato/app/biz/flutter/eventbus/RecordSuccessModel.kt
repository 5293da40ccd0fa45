/*
 * Serializable holder for a recorded video's description and path, with Gson names matching the
 * properties; either may be null.
 */
package com.sydato.app.biz.flutter.eventbus

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecordSuccessModel : Serializable{

    @SerializedName("videoDesc")
    var videoDesc: String? = null

    @SerializedName("videoPath")
    var videoPath: String? = null
}
