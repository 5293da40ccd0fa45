package com.sydato.app.bundle.cache

import com.google.gson.annotations.SerializedName

/**
 * One buyer identity type of /user/app/identityType/listIdentityType: its id and the label image
 * that is cached for it. Handed to Flutter as JSON as it came.
 */
class UserIdentityType {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null
}
