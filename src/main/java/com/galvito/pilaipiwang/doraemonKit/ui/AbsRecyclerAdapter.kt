/*
 * Adapts a list to RecyclerView rows: subclasses inflate each row's view and wrap it in a binder,
 * and the adapter passes data[position] to that binder.
 */
package com.galvito.pilaipiwang.doraemonKit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The debug panel's list adapter: subclasses make a row's view and its binder; the rows show
 * [data] in order.
 */
abstract class AbsRecyclerAdapter<VB : AbsViewBinder<T>, T>(context: Context) : RecyclerView.Adapter<VB>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Only assigning a new list notifies the view, and then every row is rebound with no per-item
     * animation.
     */
    var data: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun createViewHolder(itemView: View?, viewType: Int): VB

    abstract fun createView(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): View

    /**
     * getViews runs once for each new holder, right after it is created, so the row's views are
     * looked up before its first bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VB =
        createViewHolder(createView(mInflater, parent, viewType), viewType).apply { getViews() }

    override fun onBindViewHolder(holder: VB, position: Int) {
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int = data.size
}
