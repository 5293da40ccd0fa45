/*
 * Callback for a skip started from FactoryDetailsActivity: both results dismiss its loading
 * dialog, and a failure first shows the message as a toast.
 */
package com.sydato.module.factory.home.ui

import com.galvito.pilaipiwang.util.intent.PPIntentUtils

class LiveSkipListener(private val activity: FactoryDetailsActivity) :
    PPIntentUtils.OnSkipListener {

    override fun onSuccess() {
        activity.dismissLoadingDialog()
    }

    override fun onFail(msg: String?) {
        activity.showToast(msg)
        activity.dismissLoadingDialog()
    }
}
