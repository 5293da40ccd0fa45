/*
 * Starts the Mario loader only once the privacy policy succeeds, and does nothing before it is
 * applied.
 */
package com.sydato.app.biz.coupon.app

import com.sydato.app.biz.base.PPPrivacyApplication
import com.sydato.app.lib.mario.loader.Mario

class CouponApp : PPPrivacyApplication() {

    override fun onPrivacyPolicySuccess() {
        Mario.init(this)
    }

    override fun onPrivacyPolicyApplyBefore() {

    }
}
