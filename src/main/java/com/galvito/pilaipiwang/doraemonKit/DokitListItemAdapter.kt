/*
 * Adapts a list of DokitInfoItem entries into two row kinds, title rows and info rows, picked by
 * the view type the base adapter passes in. The same view type picks the layout in createView and
 * the holder class in createViewHolder, so the two checks must stay in step. Title rows show only
 * the item name. Info rows show name and value, and forward clicks to the listener given through
 * setOnItemClickListener.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.doraemonKit.ui.AbsRecyclerAdapter
import com.galvito.pilaipiwang.doraemonKit.ui.AbsViewBinder
import com.galvito.pilaipiwang.doraemonKit.ui.LabelTextView
import com.sydato.app.lib.toast.PPToast
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DokitListItemAdapter(context: Context) :
    AbsRecyclerAdapter<AbsViewBinder<DokitInfoItem?>, DokitInfoItem?>(context) {

    /**
     * Null until setOnItemClickListener is called; info-row clicks reach nobody while it is null.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun createViewHolder(itemView: View?, viewType: Int): AbsViewBinder<DokitInfoItem?> {
        // Every created row view gets a click handler that shows a toast and reports the click to
        // the analytics tracker.
        itemView?.setOnClickListener { v: View ->
            PPToast.show("createViewHolder")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Any view type other than TYPE_TITLE falls back to the info holder, matching the layout
        // chosen in createView.
        return if (viewType == TYPE_TITLE) TitleItemViewHolder(itemView) else InfoItemViewHolder(
            itemView
        )
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): View {
        return if (viewType == TYPE_TITLE) {
            inflater!!.inflate(R.layout.item_dokit_title, parent, false)
        } else inflater!!.inflate(R.layout.item_dokit_info, parent, false)

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: View?, data: DokitInfoItem?)
    }

    inner class TitleItemViewHolder constructor(view: View?) :
        AbsViewBinder<DokitInfoItem?>(view) {
        private var mTextView: TextView? = null
        override fun getViews() {
            mTextView = getView<TextView>(R.id.tv_title)
        }

        /**
         * Expects a non-null item; a null item throws.
         */
        override fun bind(infoItem: DokitInfoItem?) {
            mTextView!!.setText(infoItem!!.name)
        }
    }

    inner class InfoItemViewHolder constructor(view: View?) :
        AbsViewBinder<DokitInfoItem?>(view) {
        private var mLabelText: LabelTextView? = null
        override fun getViews() {
            mLabelText = getView<LabelTextView>(R.id.label_text)
        }

        override fun bind(infoItem: DokitInfoItem?, position: Int) {
            super.bind(infoItem, position)
        }

        override fun bind(infoItem: DokitInfoItem?) {
            mLabelText!!.setLabel(infoItem!!.name)
            mLabelText!!.setText(infoItem.value)
        }

        /**
         * Title rows do not override this, so only info rows forward to the listener here.
         */
        override fun onViewClick(view: View?, data: DokitInfoItem?) {
            super.onViewClick(view, data)
            mOnItemClickListener?.onItemClick(view, data)
        }
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_TITLE = 1
    }
}
