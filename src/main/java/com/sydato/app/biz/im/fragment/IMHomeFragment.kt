/*
 * Declares an IM home fragment on PPBaseFragment that overrides the layout-resource and view-setup
 * hooks.
 */
package com.sydato.app.biz.im.fragment

import android.view.View

import com.sydato.app.bundle.base.ui.core.PPBaseFragment

class IMHomeFragment : PPBaseFragment() {
    override fun attachLayoutRes(): Int {
        TODO("Not yet implemented")
    }

    override fun initView(rootView: View) {
        TODO("Not yet implemented")
    }
}
