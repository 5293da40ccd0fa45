/*
 * Integer codes for image outline shapes, counted from 0: plain rectangle, rounded rectangle,
 * circle and square.
 */
package com.sydato.app.lib.mario.config

/**
 * 形状模式
 *
 */

interface ShapeMode {

    companion object {
        /**
         * 直角矩形
         */
        const val RECT = 0
        /**
         * 圆角矩形
         */
        const val RECT_ROUND = 1
        /**
         * 圆形
         */
        const val OVAL = 2
        /**
         * 正正方形
         */
        const val SQUARE = 3
    }
}
