/*
 * Mirrors a drag on a ReorderArray by stepping through each slot between origin and cur. For
 * example, origin 3 and cur 1 call move(2,3) and then move(1,2).
 */
package com.sydato.app.bundle.addphoto

import com.sydato.app.bundle.addphoto.dragsortgridview.ReorderArray

class MyReorderArray(capacity: Int) : ReorderArray(capacity) {

    override fun onReOrder(origin: Int, cur: Int) {
        if (origin > cur) {
            for (i in origin downTo cur + 1) {
                move(i - 1, i)
            }
        } else {
            for (i in origin until cur) {
                move(i + 1, i)
            }
        }
    }
}
