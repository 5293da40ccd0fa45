/*
 * Base for mixed list rows, each reporting one of three view type constants.
 */
package com.galvito.pilaipiwang.model.live

abstract class IGoldSchedulePendingListModel {

    abstract fun getItemType(): Int

    companion object {
        const val TYPE_HEADER = 1

        const val TYPE_ITEM = 2

        const val TYPE_SEND_LOG_ITEM = 3
    }
}
