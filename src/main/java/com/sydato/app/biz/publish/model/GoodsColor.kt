/*
 * Selectable color option whose identity is its name alone. Two instances that differ only in
 * isSelect or res count as equal, so they collapse into one entry in sets and maps.
 */
package com.sydato.app.biz.publish.model

import androidx.annotation.DrawableRes

import java.util.Objects

class GoodsColor {

    var isSelect: Boolean = false
    /**
     * Drawable resource id. It stays 0 unless the drawable constructor or setColor supplies one.
     */
    var res: Int = 0
        private set
    var colorName: String = "红色"

    constructor(colorName: String, select: Boolean) {
        this.colorName = colorName
        this.isSelect = select
    }

    constructor(colorName: String, @DrawableRes color: Int) {
        this.colorName = colorName
        this.res = color
    }

    fun setColor(@DrawableRes color: Int) {
        this.res = color
    }

    /**
     * Only colorName is compared, which keeps equals consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else {
            (other as GoodsColor).colorName == colorName
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(colorName)
    }
}
