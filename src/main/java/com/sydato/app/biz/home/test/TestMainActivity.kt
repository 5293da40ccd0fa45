/*
 * Test screen that inflates its layout and adds a single HomeLiveFragment into the fl_container
 * frame when its views are set up.
 */
package com.sydato.app.biz.home.test

import android.widget.FrameLayout
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

class TestMainActivity : PPBaseActivity() {

    private lateinit var mContainerFl : FrameLayout

    override fun attachLayoutRes(): Int {
        return R.layout.activity_test_main_layout
    }

    override fun initView() {
        mContainerFl = findViewById(R.id.fl_container)
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, HomeLiveFragment())
            .commit()
    }

}
