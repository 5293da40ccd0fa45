/*
 * Wraps a list of top banners as one home item that reports TYPE_TOP_BANNER, code 7.
 */
package com.sydato.app.biz.home.model.home

import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

/**
 * 替换banner
 */
class StarTopBannerModel(
        var bannerList: ArrayList<TopBannerModel>
) : IHotRecomendModel() {

    override fun getItemType(): Int {
        return TYPE_TOP_BANNER
    }

}
