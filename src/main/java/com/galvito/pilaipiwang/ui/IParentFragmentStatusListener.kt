/*
 * One callback through which children receive the parent's hidden flag as pHidden.
 */
package com.galvito.pilaipiwang.ui

interface IParentFragmentStatusListener {
    /**
     * 告诉子Fragment自己的可见状态变化
     */
    fun onParentVisibleChanged(pHidden:Boolean)
}
