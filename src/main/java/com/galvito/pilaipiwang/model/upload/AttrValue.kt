/*
 * Serializable attribute value with its id and sort order, all defaulted.
 */
package com.galvito.pilaipiwang.model.upload

import java.io.Serializable

class AttrValue(var attrValue: String = "", var attrValueId: Int = 0,         var sortOrder: Int = 0) : Serializable
