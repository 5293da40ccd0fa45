/*
 * Feed entry built in code from three non-null lists (live banners, main lives and other lives)
 * and reported as the star live banner type.
 */
package com.sydato.app.biz.home.model.home

import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.live.LiveModel

class StarLiveBannerModel(
        var liveBannerList: List<HotBannerModel>,
        var mainLiveList: List<LiveModel>,
        var otherLiveList: List<LiveModel>) : IHotRecomendModel() {

    override fun getItemType(): Int = TYPE_STAR_LIVE_BANNER
}
