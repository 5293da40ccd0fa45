/*
 * Holds one row of the sectioned attribute list: either a header title or a list of AttributeModel
 * values, chosen by constructor.
 */
package com.galvito.pilaipiwang.ui.adapter.release

import com.chad.library.adapter.base.entity.SectionEntity
import com.galvito.pilaipiwang.model.goods.AttributeModel

class AttributeSection : SectionEntity<List<AttributeModel>> {

    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t : List<AttributeModel>) : super(t)

}
