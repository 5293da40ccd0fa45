package com.galvito.pilaipiwang.ui.adapter.release

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 发布产品 属性标签间距: each tag of a flow-laid attribute list gets room on its right and below.
 */
class SelectAttrDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (10 * view.resources.displayMetrics.density + 0.5f).toInt()
        outRect.set(0, 0, space, space)
    }
}
