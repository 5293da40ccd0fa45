/*
 * Adds a debug panel entry that opens the pseudo login dialog on click, with no app-start setup
 * and the launcher icon as its icon.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.content.Context

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.doraemonKit.dialog.PseudoLoginDialog

class PseudoLoginKit: AbstractKit() {
    override fun onAppInit(context: Context?) {

    }

    override fun onClick(context: Context?) {
        PseudoLoginDialog(context!!).show()
    }

    override fun getIcon(): Int {
        return R.drawable.ic_launcher
    }

    override fun getName(): Int {
        return R.string.doraemonkit_pseudo_login
    }



}
