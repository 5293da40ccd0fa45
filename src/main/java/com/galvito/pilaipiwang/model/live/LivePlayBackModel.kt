/*
 * Serializable holder pairing a replayed live room with one recommended goods; the open properties
 * let subclasses override them.
 */
package com.galvito.pilaipiwang.model.live

import com.galvito.pilaipiwang.model.goods.Goods

import java.io.Serializable

open class LivePlayBackModel : Serializable {

    //回放视频 播放的直播间
    open var liveBack: Live? = null
    //直播下推荐的商品
    open var liveGoods: Goods? = null
    //直播间有多个商品时   提示此视频中还有10个商品
    var liveGoodsNum: String = ""

}
