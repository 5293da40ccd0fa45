package com.galvito.pilaipiwang.doraemonKit.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the debug panel lists: looks its views up once, binds an item to them and passes row
 * taps to onViewClick with the bound item.
 */
abstract class AbsViewBinder<T>(view: View?) : RecyclerView.ViewHolder(view!!) {

    private var mData: T? = null

    init {
        itemView.setOnClickListener { v -> onViewClick(v, mData) }
    }

    /** Called once the binder is made (by the adapter), before the first bind. */
    abstract fun getViews()

    abstract fun bind(t: T)

    open fun bind(t: T, position: Int) {
        mData = t
        bind(t)
    }

    open fun onViewClick(view: View?, data: T?) {
    }

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)
}
