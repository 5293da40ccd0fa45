/*
 * Application whose pre-privacy hook sets up PPToast and Mario with this context, while its
 * success hook does nothing.
 */
package com.sydato.app.biz.order.app

import com.sydato.app.biz.base.PPPrivacyApplication
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast

class OrderApp : PPPrivacyApplication() {
    override fun onPrivacyPolicyApplyBefore() {
        PPToast.init(this)
        Mario.init(this)
    }

    override fun onPrivacyPolicySuccess() {

    }
}
