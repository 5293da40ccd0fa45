/*
 * Bare test activity that shows the take-photo layout and sets up no views.
 */
package com.sydato.app.biz.publish.test

import com.sydato.app.biz.publish.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

class TestMainActivity : PPBaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_take_photo
    }

    override fun initView() {

    }
}
