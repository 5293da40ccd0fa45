/*
 * Hosts the privacy policy screens in one frame container. initView first adds the home fragment.
 * startPrivacyWebFragment then places the web fragment above it, and finishPrivacyWebFragment
 * removes it again. The Back key and the web page's own back button both go through
 * finishPrivacyWebFragment. So Back closes the web page first, and only leaves the activity when
 * no web page is showing.
 */
package com.sydato.module.privacypolicy

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

class PrivacyPolicyActivity : PPBaseActivity() {

    private lateinit var mPrivacyHomeFragment: Fragment
    private var mPrivacyWebFragment: Fragment? = null

    override fun attachLayoutRes(): Int {
        return R.layout.include_common_frame_container_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, which inflates the layout, or it will not
        // apply to the views.
        setTheme(R.style.PrivacyPolicyTheme)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        mPrivacyHomeFragment = PrivacyPolicyFragment()
        supportFragmentManager.beginTransaction().add(R.id.fl_container, mPrivacyHomeFragment).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        initImmersionBar()
    }

    /**
     * Only one web fragment instance is ever created and reused. If that instance is already
     * attached, it is removed and added again in the same transaction. This puts it back on top,
     * and adding an attached fragment a second time would throw.
     */
    fun startPrivacyWebFragment() {
        if (mPrivacyWebFragment == null) {
            mPrivacyWebFragment = PrivacyWebFragment.newInstance()
        }
        supportFragmentManager.beginTransaction().apply {
            val fragmentList = supportFragmentManager.fragments
            if(fragmentList.contains(mPrivacyWebFragment)) {
                remove(mPrivacyWebFragment!!)
            }
            add(R.id.fl_container, mPrivacyWebFragment!!)
        }.commitAllowingStateLoss()
    }

    /**
     * Returns true only when a removal was scheduled, which lets onKeyDown decide whether Back is
     * used up here.
     */
    fun finishPrivacyWebFragment(): Boolean {
        if (mPrivacyWebFragment != null && supportFragmentManager.fragments.contains(mPrivacyWebFragment)) {
            supportFragmentManager.beginTransaction().remove(mPrivacyWebFragment!!).commitAllowingStateLoss()
            return true
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (finishPrivacyWebFragment()) {
                return true
            }
        }
        // Reached when the key is not Back or no web fragment is attached, so the default handling
        // applies, such as finishing the activity.
        return super.onKeyDown(keyCode, event)
    }
}
