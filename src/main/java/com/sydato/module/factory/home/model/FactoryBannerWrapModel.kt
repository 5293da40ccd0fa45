/*
 * Pairs a banner URL with a private kind flag that only the two factory methods set, so every
 * model is image or video, and callers tell them apart with isVideoType.
 */
package com.sydato.module.factory.home.model

class FactoryBannerWrapModel private constructor(private val type: Int, val url: String?) {

    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_VIDEO = 1

        @JvmStatic
        fun buildImageTypeInstance(url: String?): FactoryBannerWrapModel {
            return FactoryBannerWrapModel(TYPE_IMAGE, url)
        }

        @JvmStatic
        fun buildVideoTypeInstance(url: String?): FactoryBannerWrapModel {
            return FactoryBannerWrapModel(TYPE_VIDEO, url)
        }
    }

    fun isVideoType(): Boolean {
        return type == TYPE_VIDEO
    }
}
