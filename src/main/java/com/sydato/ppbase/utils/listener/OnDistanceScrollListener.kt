/*
 * Reports vertical scroll distance to subclasses through onScrollDistance. It sums every dy since
 * the listener was attached and calls back only when the sum is more than 5 px from the last
 * reported value. For example, dy of 3 and then 3 gives one callback with 6.
 */
package com.sydato.ppbase.utils.listener

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * <pre>
 *     desc   : 监听recyclerView滚动的距离
 * </pre>
 */
abstract class OnDistanceScrollListener : RecyclerView.OnScrollListener() {

    // 总距离
    private var mTotalDistance = 0

    // 上次记录的总距离
    private var mLastCallbackDistance = mTotalDistance

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        recyclerView.computeVerticalScrollOffset()
        // 累计竖直方向滚动的距离
        mTotalDistance += dy

        if (abs(mLastCallbackDistance - mTotalDistance) > 5) {
            // 两次距离相差超过5个像素时，更新一次数据
            onScrollDistance(recyclerView, mTotalDistance)
            // Because the threshold is measured from the last report, small steps add up until
            // they pass it.
            mLastCallbackDistance = mTotalDistance
        }

    }

    /**
     * 滚动距离的回调
     */
    abstract fun onScrollDistance(recyclerView: RecyclerView, distance: Int)


}
