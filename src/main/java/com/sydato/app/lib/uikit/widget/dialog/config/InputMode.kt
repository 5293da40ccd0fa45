/*
 * Integer codes for single versus multiple input, kept as plain constants.
 */
package com.sydato.app.lib.uikit.widget.dialog.config

/**
 * 输入模式
 *
 */
interface InputMode {
    companion object {
        const val SINGLE = 1 // 单独
        const val MULTI = 2 // 多个
    }
}
