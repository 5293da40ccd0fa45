/*
 * Names the banner transition effects, each paired with its own distinct integer value.
 */
package com.sydato.app.lib.uikit.banner.transformer

enum class PUIBannerTransitionEffect(val value: Int) {

// 默认
    DEFAULT(0),

    SQUARE_SCALE_OFFSET(1),

    GALLERY_STYLE(2)

}
