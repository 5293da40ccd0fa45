/*
 * Shows a given layout as a dialog whose window spans the full width and wraps its content height.
 * The window sits either at the bottom of the screen with a slide animation or in the centre. Each
 * constructor picks a theme, stores showBottom, sets the layout and then calls initDialog, which
 * reads showBottom to place the window.
 */
package com.sydato.app.lib.uikit.widget.dialog

import android.app.ActionBar
import android.content.Context
import android.app.Dialog
import android.view.Gravity
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.widget.dialog.builder.InputDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder

/**
 * 产品内通用 dialog
 *
 */
open class PPDialog : Dialog {

    enum class ThemeStyle {
        BUYER,
        SELLER,
        SELLER_PINK
    }

    /*
    (show bottom) 是否在屏幕底部显示
     */
    var showBottom = true

    /**
     * Keeps the default showBottom of true, so this dialog opens at the bottom with the bottom
     * animation.
     */
    constructor(context: Context, layout: Int) : super(context, R.style.Lib_UIkit_BaseStyleDialogTheme2) {
        setContentView(layout)
        initDialog()
    }

    constructor(context: Context, layout: Int, showBottom: Boolean) : super(context, R.style.Lib_UIkit_BaseStyleDialogTheme2) {
        // This must be assigned before initDialog runs, because initDialog reads it once to choose
        // gravity and animation.
        this.showBottom = showBottom
        setContentView(layout)
        initDialog()
    }

    constructor(context: Context, layout: Int, showBottom: Boolean, showBackground: Boolean) :
            super(context, if (showBackground) R.style.Lib_UIkit_BaseStyleDialogTheme2 else R.style.Lib_UIkit_BaseStyleDialogTheme) {
        this.showBottom = showBottom
        setContentView(layout)
        initDialog()
    }

    private fun initDialog() {
        val window = window
        // If the dialog has no window, no gravity, animation or size is applied.
        if (window != null) {
            if (showBottom) {
                window.setWindowAnimations(R.style.Lib_UIkit_BottomDialogWindowAnim)
                window.setGravity(Gravity.BOTTOM)
            } else {
                // In centre mode no window animation is set, so the theme's default stays.
                window.setGravity(Gravity.CENTER)
            }
            val params = window.attributes
            params.width = ActionBar.LayoutParams.MATCH_PARENT
            params.height = ActionBar.LayoutParams.WRAP_CONTENT
            // Assigning the edited attributes back makes the window apply the new size.
            window.attributes = params
        }
    }


    /**
     * These nested builders only re-expose the builder types under PPDialog and add nothing of
     * their own.
     */
    class MessageBuilder(context: Context) : MessageDialogBuilder(context)

    class InputBuilder(context: Context) : InputDialogBuilder(context)

    class SelectBuilder(context: Context) : SelectDialogBuilder(context)

}
