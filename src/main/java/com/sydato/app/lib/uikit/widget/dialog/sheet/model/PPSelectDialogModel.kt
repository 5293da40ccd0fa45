package com.sydato.app.lib.uikit.widget.dialog.sheet.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData

/**
 * 弹出框bean
 *
 */
class PPSelectDialogModel(override val itemType: Int, var data: PPSelectItemData) : MultiItemEntity
