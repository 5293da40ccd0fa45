package com.sydato.module.buyer.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the followed lives list: 0 a followed room, 1 a recommended room, 2 the no-follow
 * hint, 3 the recommend header; data holds the room of the first two.
 */
class FollowLiveModel<T>(private val type: Int, val data: T?) : MultiItemEntity {
    override fun getItemType(): Int = type
}
