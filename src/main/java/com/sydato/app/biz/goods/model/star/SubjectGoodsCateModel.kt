/*
 * Gson-mapped category entry. The filter dialog selects by cateId and shows cateName.
 */
package com.sydato.app.biz.goods.model.star

import com.google.gson.annotations.SerializedName

class SubjectGoodsCateModel {
    /**
     * 分类id
     */
    @SerializedName("cateId")
    var cateId: String? = null

    /**
     * 分类名称
     */
    @SerializedName("cateName")
    var cateName: String? = null
}
