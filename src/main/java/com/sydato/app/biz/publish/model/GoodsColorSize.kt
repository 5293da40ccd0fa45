/*
 * One stock entry identified by its color plus size. The refund helpers move stock by one within
 * 0..MAX_STOCK and then mark the entry as updated. A color-level entry can instead carry its
 * per-size entries in detail; the list constructor builds it with size left null.
 */
package com.sydato.app.biz.publish.model

import java.io.Serializable

class GoodsColorSize(val color: String, val size: String? = null) : Serializable {

    var stock: Int = 0
    var specCode: String? = null
    var specId: String? = null
    /** Stock that can still be sold; null when the server did not send it. */
    var saleableStock: String? = null
    var isEmpty: Boolean = false
    /**
     * Becomes true only after subRefundNum or addRefundNum runs, and nothing in this class clears
     * it.
     */
    var isUpdate: Boolean = false
        private set
    var detail: List<GoodsColorSize>? = null

    constructor(color: String, detail: List<GoodsColorSize>?) : this(color) {
        this.detail = detail
    }

    constructor(color: String, size: String?, stock: Int) : this(color, size) {
        this.stock = stock
    }

    constructor(color: String, size: String?, stock: Int, specCode: String?) : this(color, size, stock) {
        this.specCode = specCode
    }

    override fun equals(other: Any?): Boolean {
        return other != null
                && other is GoodsColorSize
                && other.size == size
                && other.color == color
    }

    override fun hashCode(): Int {
        // Mirrors equals. For example, color "a" with a null size hashes to 31 * 97 = 3007.
        return 31 * color.hashCode() + (size?.hashCode() ?: 0)
    }

    /**
     * Decrements stock and clamps it at 0, so a stock of 0 stays 0 but isUpdate is still set.
     */
    fun subRefundNum() {
        this.stock--
        if (this.stock < 0) this.stock = 0
        isUpdate = true
    }

    /**
     * Increments stock and caps it at MAX_STOCK, so a stock of 50000 stays 50000.
     */
    fun addRefundNum() {
        this.stock++
        if (this.stock > MAX_STOCK) this.stock = MAX_STOCK
        isUpdate = true
    }

    companion object {
        const val MAX_STOCK = 50000
    }
}
