/*
 * Application subclass that starts Mario once privacy consent succeeds; its other hooks only defer
 * to the base class.
 */
package com.sydato.app.biz.store.test

import com.sydato.app.biz.base.PPBaseApplication
import com.sydato.app.lib.mario.loader.Mario

internal class TestApplication : PPBaseApplication() {

    override fun onCreate() {
        super.onCreate()
        initOkgo()
    }

    private fun initOkgo() {
    }

    override fun onPrivacyPolicyApplyBefore() {
        super.onPrivacyPolicyApplyBefore()

    }

    /**
     * Mario starts only after consent succeeds, not in onCreate.
     */
    override fun onPrivacyPolicySuccess() {
        super.onPrivacyPolicySuccess()
        Mario.init(this)
    }
}
