/*
 * Integer codes for scaling modes: crop to fill the view, or fit the whole image inside it.
 */
package com.sydato.app.lib.mario.config

/**
 * 缩放模式
 *
 */

interface ScaleMode {

    companion object {
        /**
         * 图片裁剪模式，塞满ImageView，图片会被裁剪
         */
        const val CENTER_CROP = 1
        /**
         * 图片全部显示，塞不满ImageView，ImageView会相应缩小
         */
        const val FIT_CENTER = 2
    }

}
