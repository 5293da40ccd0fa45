/*
 * Merges the activity's chosen sizes into a newly loaded size list in place. A leading "均码" entry
 * is unselected first, each chosen name found in the list is marked selected, and names not found
 * are appended as selected entries.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.galvito.pilaipiwang.model.release.SelectSize

class SelectSizeMerger(private val activity: EditReleaseActivity) : (ArrayList<SelectSize>) -> Unit {

    override fun invoke(sizeList: ArrayList<SelectSize>) {
        if (sizeList.isNotEmpty() && sizeList.first().sizeName == "均码") {
            sizeList.first().isSelect = false
        }
        for (mSelectSize in activity.mSelectSizes) {
            var hasSameSize = false
            for (selectSize in sizeList) {
                if (selectSize.sizeName == mSelectSize.sizeName) {
                    selectSize.isSelect = true
                    hasSameSize = true
                    break
                }
            }
            if (!hasSameSize) {
                sizeList.add(SelectSize(mSelectSize.sizeName, true))
            }
        }
    }
}
