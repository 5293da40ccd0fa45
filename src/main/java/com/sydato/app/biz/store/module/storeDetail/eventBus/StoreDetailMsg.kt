/*
 * Event message pairing an integer type code with an optional string payload, both passed straight
 * to PPEventMsg.
 */
package com.sydato.app.biz.store.module.storeDetail.eventBus

import com.sydato.app.biz.base.eventbus.PPEventMsg

class StoreDetailMsg(type: Int, data: String?) : PPEventMsg<String?>(type, data) {
    companion object{
        const val TYPE_STORE_GET_COUPON = 1
        const val TYPE_STORE_FOLLOW = 2
        const val TYPE_STORE_UNFOLLOW = 3
    }
}
