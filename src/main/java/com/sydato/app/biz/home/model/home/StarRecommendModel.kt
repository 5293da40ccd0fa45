/*
 * A home item that carries no data of its own and exists only to report the star recommendation
 * type.
 */
package com.sydato.app.biz.home.model.home

import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

/**
 * 明星推荐模块
 */
class StarRecommendModel : IHotRecomendModel() {

    override fun getItemType(): Int {
        return TYPE_STAR_RECOMMEND
    }

}
