/*
 * Pairs a selectable item with a row type exposed through getItemType; show() passes 1 for
 * single-select rows and 2 for multi-select rows.
 */
package com.sydato.app.lib.uikit.widget.dialog.sheet.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData

/**
 * 弹出框bean
 *
 */
class PPSelectDialogModel(private val type: Int, var data: PPSelectItemData) : MultiItemEntity {
    override fun getItemType(): Int = type
}
