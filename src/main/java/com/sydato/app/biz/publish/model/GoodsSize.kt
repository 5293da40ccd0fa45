/*
 * Selectable size option that is compared and hashed by sizeName alone, so the selection state
 * never affects equality or set membership.
 */
package com.sydato.app.biz.publish.model

import java.util.Objects

class GoodsSize {
    /**
     * The no-arg constructor keeps this default. Outside code cannot change the name afterwards.
     */
    var sizeName: String = "均码"
        private set
    var isSelect: Boolean = false

    constructor()

    constructor(size: String) {
        this.init(size, false)
    }

    constructor(size: String, select: Boolean) {
        this.init(size, select)
    }

    /**
     * Shared by both argument constructors; the one-argument form passes false for select.
     */
    private fun init(size: String, select: Boolean) {
        this.sizeName = size
        this.isSelect = select
    }

    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else {
            (other as GoodsSize).sizeName == sizeName
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(sizeName)
    }
}
