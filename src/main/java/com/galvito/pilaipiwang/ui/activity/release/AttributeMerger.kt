/*
 * Rebuilds the activity's selected attributes from saved ids. For each id in info.goodsAttr it
 * searches every child of every attribute group, appends a copy holding only the id and name, and
 * then refreshes the selection text.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo

class AttributeMerger(private val info: NewGoodsInfo, private val activity: EditReleaseActivity) : (List<AttributeModel>) -> Unit {
    override fun invoke(attrList: List<AttributeModel>) {
        for (attrId in info.goodsAttr) {
            for (model in attrList) {
                for (child in model.child) {
                    if (child.attrId == attrId) {
                        activity.mAttributes.add(AttributeModel().apply {
                            this.attrId = child.attrId
                            this.attrName = child.attrName
                        })
                        // This break exits only the child loop, so the search continues through
                        // later groups and an id found in two groups is added twice.
                        break
                    }
                }
            }
        }
        activity.setSelectAttributeText(activity.mAttributes)
    }
}
