/*
 * Holds a string id and an Int image id, both set from the constructor.
 */
package com.sydato.app.biz.order.unpack.model

class FlagFiltrateModel(id: String, imgId: Int) {

    var id: String? = null
    var imgId: Int? = null

    init {
        this.id = id
        this.imgId = imgId
    }
}
