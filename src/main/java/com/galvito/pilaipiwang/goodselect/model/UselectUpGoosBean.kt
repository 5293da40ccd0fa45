/*
 * Goods id, attribute list and image strings for one item in a return or exchange request.
 */
package com.galvito.pilaipiwang.goodselect.model

import java.util.ArrayList

/**
 * 退换货商品信息
 */
class UselectUpGoosBean(
    var goodsId: String = ""
) {
    var attr: ArrayList<UselectAttrBean>? = ArrayList<UselectAttrBean>()
    var images = ArrayList<String>()

    /**
     * Replaces the images rather than appending: the old ones are cleared before imageList is
     * copied in.
     */
    fun addImageAll(imageList: ArrayList<String>) {
        if (images == null) images = ArrayList<String>()
        images.clear()
        images.addAll(imageList)
    }
    fun clearImageAll() {
        if (images == null) images = ArrayList<String>()
        images.clear()
    }
}
