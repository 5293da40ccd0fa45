/*
 * Gson-mapped payload holding the fixed factory subjects and the zone list; each stays null when
 * its key is absent from the JSON.
 */
package com.sydato.module.home.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FactoryStrictModel : Serializable {

    @SerializedName("fixedList")
    var fixedList: List<FactorySubjectModel>? = null

    @SerializedName("zoneList")
    var zoneList: List<FactoryZoneModel>? = null

}
