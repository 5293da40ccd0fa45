/*
 * Gson model for one related keyword paired with its search keyword, plus sort order, id and a tag
 * image.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsStyleWordModel : Serializable {


    /*关联词*/
    @SerializedName("keywordRelated")
    var keywordRelated: String? = null
    /*关键词*/
    @SerializedName("keywordSearch")
    var keywordSearch: String? = null

    /**
     * Both sort and id stay 0 when the JSON leaves them out.
     */
    @SerializedName("sort")
    var sort = 0
    @SerializedName("id")
    var id = 0
    /*tag标签展示图*/
    @SerializedName("imgUrl")
    var imgUrl: String? = null
}
