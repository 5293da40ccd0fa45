/*
 * Base class for supplier list rows that sorts them by a timestamp each subclass supplies and
 * turns that timestamp into cached "yyyy-MM" and "MM-dd HH:mm:ss" labels. It also carries header
 * and footer visibility flags for each row.
 */
package com.sydato.app.biz.supplier.module.manage.model

import com.sydato.app.lib.utils.DateUtils
import java.util.Date

abstract class SupplierListViewItemAbstact : Comparable<SupplierListViewItemAbstact> {

    protected abstract fun getTimeStamp(): Long?

    override fun compareTo(other: SupplierListViewItemAbstact): Int {
        // A missing timestamp counts as 0, so such rows sort before any row with a positive
        // timestamp, and the order is ascending.
        var timeStamp = getTimeStamp() ?: 0L
        var otherTimeStamp = other.getTimeStamp() ?: 0L
        return if (timeStamp > otherTimeStamp) 1 else if (timeStamp < otherTimeStamp) -1 else 0
    }

    /**
     * Filled on the first read of yearMonthText and reused afterwards. An empty result is cached
     * too, so later changes to the timestamp are not picked up.
     */
    private var mYearMonthText: String? = null
    val yearMonthText: String get() {
        return mYearMonthText ?: kotlin.run {
            val timeStamp = getTimeStamp()
            // A null or non-positive timestamp, such as 0, yields "" rather than a formatted 1970
            // date.
            val text = if (timeStamp == null || timeStamp <= 0) {
                ""
            } else {
                DateUtils.dateToString(Date(timeStamp), "yyyy-MM")
            }
            mYearMonthText = text
            return text
        }
    }

    /**
     * Built and cached like mYearMonthText, but with the finer "MM-dd HH:mm:ss" pattern.
     */
    private var mDetailsTimeText: String? = null
    val detailsTimeText: String get() {
        return mDetailsTimeText ?: kotlin.run {
            val timeStamp = getTimeStamp()
            val text = if (timeStamp == null || timeStamp <= 0) {
                ""
            } else {
                DateUtils.dateToString(Date(timeStamp), "MM-dd HH:mm:ss")
            }
            mDetailsTimeText = text
            return text
        }
    }

    /**
     * Both flags default to true.
     */
    var isShowHeader: Boolean = true
    var isShowFooter: Boolean = true
    /**
     * This aliases isShowHeader. Without the JvmName, its setter would clash with isShowHeader's
     * setShowHeader on the JVM.
     */
    @set:JvmName("showHeaderTo") @get:JvmName("showHeaderOf")
    var showHeader: Boolean get() = isShowHeader; set(v) { isShowHeader = v }
    @set:JvmName("showFooterTo") @get:JvmName("showFooterOf")
    var showFooter: Boolean get() = isShowFooter; set(v) { isShowFooter = v }

}
