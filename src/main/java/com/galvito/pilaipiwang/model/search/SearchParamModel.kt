/*
 * Gson-mapped search parameters: keyword, price bounds and retailNum as nullable strings, plus a
 * list of PPSearchParamConfigModel filter groups.
 */
package com.galvito.pilaipiwang.model.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索参数的最外层
 */
class SearchParamModel : Serializable {

    /**
     * 关键词
     */
    @SerializedName("keyword")
    var keyword: String? = null

    /**
     * 价格的最小值
     */
    @SerializedName("packPriceMin")
    var packPriceMin: String? = null

    /**
     * 价格的最大值
     */
    @SerializedName("packPriceMax")
    var packPriceMax: String? = null

    /**
     * Kept as a nullable String like the price bounds, so it stays null when the key is absent.
     */
    @SerializedName("retailNum")
    var retailNum: String? = null

    //具体的参数
    @SerializedName("configList")
    var configList: ArrayList<PPSearchParamConfigModel> = arrayListOf()
}
