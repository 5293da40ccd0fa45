package com.sydato.app.lib.uikit.widget.dialog.model

/** One choice of a select dialog: the text shown and the id handed back. */
data class PPSelectItemData(var value: String?, var id: String?) {
    /** Whether the dialog shows this choice as picked. */
    var isSelect: Boolean = false
}
