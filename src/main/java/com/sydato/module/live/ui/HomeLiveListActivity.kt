package com.sydato.module.live.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bun.miitmdid.R
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment
import com.sydato.app.bundle.base.ui.core.PPBaseActivity

/**
 * @description  主播首页列表页面
 */
class HomeLiveListActivity : PPBaseActivity(){

    override fun attachLayoutRes() = com.galvito.pilaipiwang.R.layout.activity_home_live_list

    override fun initView() {
        switchFragment(HomeLiveFragment::class.java)
    }

    private fun getFragments(fm: FragmentManager): List<Fragment> = fm.fragments

    /**
     * Hides every attached fragment, then shows the one tagged with the class name, or adds a new
     * instance with that tag if there is none.
     * commitAllowingStateLoss does not throw after state is saved, but then the change may be
     * lost.
     */
    fun switchFragment(fragment:Class<*>){
        var fragmentName = fragment.name
        var sfm = supportFragmentManager
        var transaction = sfm.beginTransaction()
        var fragments = getFragments(sfm)
        fragments.forEach {
            if(it!=null){
                transaction.hide(it)
            }
        }
        val existing = sfm.findFragmentByTag(fragmentName)
        if (existing != null) {
            transaction.show(existing)
        } else {
            transaction.add(R.id.content,Fragment.instantiate(this, fragmentName),fragmentName)
        }
        transaction.commitAllowingStateLoss()

    }


}
