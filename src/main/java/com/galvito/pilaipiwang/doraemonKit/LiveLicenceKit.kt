/*
 * Adds a debug panel entry that opens the live licence switching dialog on click; it has no
 * app-start setup and uses the launcher icon.
 */
package com.galvito.pilaipiwang.doraemonKit

import android.content.Context

import com.didichuxing.doraemonkit.kit.AbstractKit
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.doraemonKit.dialog.SwitchLiveLicenceDialog

class LiveLicenceKit: AbstractKit() {
    override fun onAppInit(context: Context?) {

    }

    override fun onClick(context: Context?) {
        // Requires a non-null context; a null one throws.
        SwitchLiveLicenceDialog(context!!).show()
    }

    override fun getIcon(): Int {
        return R.drawable.ic_launcher
    }

    override fun getName(): Int {
        return R.string.doraemonkit_name_live_licence
    }


}
