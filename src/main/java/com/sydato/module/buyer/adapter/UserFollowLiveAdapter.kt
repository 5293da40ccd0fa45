/*
 * Binds the followed-live list in a RecyclerView. Each FollowLiveModel's itemType picks both the
 * row layout registered in init and the bind routine called from convert. Only types 0 and 1 read
 * the model's data, as a Live room card. Type 2 shows an empty state, and type 3 binds nothing.
 * When the list sits in a GridLayoutManager, room cards get one span and every other type gets
 * two.
 */
package com.sydato.module.buyer.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.Live
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.buyer.model.FollowLiveModel
import com.sydato.ppbase.utils.imageload.ImageUtils

class UserFollowLiveAdapter(data: List<FollowLiveModel<*>>) :
    BaseMultiItemQuickAdapter<FollowLiveModel<*>, BaseViewHolder>(data) {

    // Item types: 0/1 live rooms, 2 no followed live, 3 recommended live list
    init {
        addItemType(0, R.layout.item_follow_live)
        addItemType(1, R.layout.item_follow_live)
        addItemType(2, R.layout.item_follow_live_no_data)
        addItemType(3, R.layout.item_recommend_live_view)
    }

    override fun convert(helper: BaseViewHolder, item: FollowLiveModel<*>?) {

        // A null item matches no branch and binds nothing. For types 0 and 1, data must be a Live,
        // or the cast throws.
        when (item?.itemType) {
            0, 1 -> {
                bindLiveData(helper, item!!.data as Live)
            }
            2 -> {
                bindFollowLiveNoData(helper, null)
            }
            3 -> {
                bindRecommendListViewData(helper, null)
            }

        }
    }

    /**
     * The span lookup is installed only when the layout manager is already a GridLayoutManager at
     * attach time. Setting a grid manager later leaves the default of one span per item.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // For example, in a two-column grid, room cards sit two per row, while the empty
                // and recommend rows fill a whole row.
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        0, 1 -> 1
                        else -> 2
                    }
                }
            }

        }
    }

    private fun bindLiveData(helper: BaseViewHolder, item: Live) {
        // setGone with false makes the play container visible.
        helper.setGone(R.id.fl_play_container, false)

        helper.setText(R.id.tv_room_viewer, item.viewer)
        helper.setText(R.id.tv_store_name, item.storeName)

        helper.setText(R.id.tv_room_name, item.roomName)
        val sdvStoreAvater = helper.getView<SimpleDraweeView>(R.id.sdv_store_avater)
        sdvStoreAvater.setImageURI(item.storeLogo)

        val roomCover = helper.getView<ImageView>(R.id.iv_room_cover)
        ImageUtils.loadImageWithGlide(mContext, roomCover, item.roomCover)
        // Taps on cl_live are reported as child clicks to the adapter's item-child click listener,
        // not as item clicks.
        helper.addOnClickListener(R.id.cl_live)
    }

    /**
     * The second parameter is typed Nothing?, so it can only be null and is ignored.
     */
    private fun bindFollowLiveNoData(helper: BaseViewHolder, nothing: Nothing?) {
        val layout = helper.getView<PUIMultiStatesLayout>(R.id.multistatus_layout)
        layout.showEmptyLayout()
    }

    private fun bindRecommendListViewData(helper: BaseViewHolder, nothing: Nothing?) {
    }
}
