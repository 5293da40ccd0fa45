package com.galvito.pilaipiwang.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.model.goods.SearchGoodsBean
import java.util.ArrayList

/**
 * 搜索商品实体类
 */
class SearchGoods(
        @SerializedName("total") var total: Int = 0,
        @SerializedName("list") var list: ArrayList<SearchGoodsBean> = arrayListOf()
)
