/*
 * Serializable spec row holding color, size, code, and stock kept as a string.
 */
package com.sydato.app.biz.publish.model

import java.io.Serializable

class GoodsSpec(var id: Int = 0, var color: String = "", var size: String = "", var specCode: String = "", var stock: String = "") : Serializable
