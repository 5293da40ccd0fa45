/*
 * Minimal test activity that inflates a fixed layout, does no view setup in initView, and only
 * forwards clicks to the analytics auto-track helper.
 */
package com.sydato.app.biz.supplier.test

import android.view.View
import android.widget.FrameLayout
import com.sydato.app.biz.supplier.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TestMainActivity : PPBaseActivity(){
    // parent override ===============================================================
    override fun attachLayoutRes(): Int {
        return R.layout.activity_test_main_layout
    } 
    
    override fun initView() {

    }

    private var mContainerFl: FrameLayout? = null

    

    /**
     * Reports the click to auto-tracking and does nothing else; a null view is passed through as
     * is.
     */
    fun onClick(v: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
