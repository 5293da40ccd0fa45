/*
 * String prefixes and separators for asset URIs and for android.resource URIs pointing into raw
 * resources.
 */
package com.sydato.app.lib.mario.config

/**
 * 常用
 *
 */

interface Contants {

    companion object {

        /**
         * assets目录
         */
        const val ASSERTS_PATH = "file:///android_asset/"

        const val ANDROID_RESOURCE = "android.resource://"

        const val FOREWARD_SLASH = "/"

        const val RAW = "/raw/"

    }

}
