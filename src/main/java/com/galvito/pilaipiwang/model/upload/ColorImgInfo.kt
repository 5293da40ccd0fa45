/*
 * Serializable data class pairing a color with an image URL; both may be null.
 */
package com.galvito.pilaipiwang.model.upload

import java.io.Serializable

data class ColorImgInfo(
        var color: String? = null,//颜色
        var imageUrl: String? = null//图片


)


    : Serializable
