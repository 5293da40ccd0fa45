/*
 * Shows IGoldSchedulePendingListModel entries using three row kinds, header, item and send log,
 * where each model's getItemType picks the provider that renders it.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.galvito.pilaipiwang.model.live.IGoldSchedulePendingListModel

class SellerLiveAutoCoinPendingListAdapter :
    MultipleItemRvAdapter<IGoldSchedulePendingListModel, BaseViewHolder>(null) {

    init {
        // The library calls registerItemProvider from here, so the providers exist before any data
        // is bound.
        finishInitialize()
    }

    override fun getViewType(t: IGoldSchedulePendingListModel?): Int {
        // A null model maps to view type 0.
        return t?.getItemType() ?: 0
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(SellerLiveAutoCoinPendingListHeaderProvider())
        mProviderDelegate.registerProvider(SellerLiveAutoCoinPendingListItemProvider())
        mProviderDelegate.registerProvider(SellerLiveAutoCoinSendLogListItemProvider())
    }
}
