/*
 * Serializable attribute with its id, name and list of AttrValue entries.
 */
package com.sydato.app.biz.publish.model

import java.io.Serializable

data class NewAttrModel(var attrId: Int = 0, var attrName: String = "", var attrValueList: List<AttrValue> = emptyList()) : Serializable
