/*
 * Serializable attribute value holding its id and a sort position.
 */
package com.sydato.app.biz.publish.model

import java.io.Serializable

data class AttrValue(var attrValue: String = "", var attrValueId: Int = 0, var sortOrder: Int = 0) : Serializable
