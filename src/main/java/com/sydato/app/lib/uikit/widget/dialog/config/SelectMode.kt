package com.sydato.app.lib.uikit.widget.dialog.config

/**
 * Select 模式
 *
 */
interface SelectMode {
    /**
     * The builder uses these same numbers, 1 and 2, as row item types.
     */
    companion object {
        const val SINGLE = 1 // 单选
        const val MULTI: Int = 2 // 多选
    }
}
