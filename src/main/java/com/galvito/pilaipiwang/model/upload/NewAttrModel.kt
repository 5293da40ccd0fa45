/*
 * Serializable attribute with an id, a name and its list of AttrValue options.
 */
package com.galvito.pilaipiwang.model.upload

import java.io.Serializable

class NewAttrModel(var attrId: Int = 0, var attrName: String = "", var attrValueList: List<AttrValue> = emptyList()) : Serializable
