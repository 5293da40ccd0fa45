/*
 * Serializable image record pairing an id with photo and size-chart strings.
 */
package com.sydato.app.biz.publish.model

import java.io.Serializable

data class GoodsImage(var id: Int = 0, var photo: String = "", var sizeChart: String = "") : Serializable
