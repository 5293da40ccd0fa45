/*
 * Hosts a three-step form whose steps are fragments in one container, each tagged by its class
 * simple name and swapped by hiding the current one and then adding or showing the target.
 * mCurFragment tracks the visible step, so the top bar's back button, picker results and
 * switchFragment all act on it. Leaving the first step, or pressing system back at any step, goes
 * through a lazily built exit dialog. initView must run first because it assigns mCurFragment and
 * adds the first step.
 */
package com.sydato.module.factory.enter.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.Topbar
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.module.factory.enter.ui.dialog.ExitEditFactoryInfoDialog
import com.sydato.module.factory.enter.ui.fragment.BasePerfectFactoryFragment
import com.sydato.module.factory.enter.ui.fragment.PerfectFactoryBasicInfoFragment
import com.sydato.module.factory.enter.ui.fragment.PerfectFactoryModeFragment
import com.sydato.module.factory.enter.ui.fragment.PerfectFactoryPictureFragment

class PerfectFactoryDataActivity : PPBaseActivity() {
    /**
     * Built on first use in showExitDialog and then reused, so its click handler is attached only
     * once.
     */
    private var mExitDialog: ExitEditFactoryInfoDialog? = null
    /**
     * Lateinit, so reading it before initView assigns it throws; every handler here relies on
     * initView having run.
     */
    private lateinit var mCurFragment: PPBaseFragment

    override fun initView() {
        initImmersionBar()
        val topbar = findViewById<Topbar>(com.sydato.app.biz.store.R.id.topbar)
        topbar.apply {
            setCenterContent("完善信息")
            setOnLeftClickListener {
                // Steps back one page: basic info asks to exit, pictures returns to basic info,
                // and mode returns to pictures.
                when (mCurFragment) {
                    is PerfectFactoryBasicInfoFragment -> {
                        showExitDialog()
                    }
                    is PerfectFactoryPictureFragment -> {
                        switchFragment(PerfectFactoryBasicInfoFragment::class.java)
                    }
                    is PerfectFactoryModeFragment -> switchFragment(PerfectFactoryPictureFragment::class.java)
                }
            }
            //顶栏右键
            val textView = LayoutInflater.from(this@PerfectFactoryDataActivity).inflate(R.layout.buyer_topbar_right_text, null) as TextView
            textView.text = "填写指南"
            textView.setTextColor(ContextCompat.getColor(this@PerfectFactoryDataActivity, com.sydato.app.lib.R.color.color_FF682F))
            setRightView(textView)
            textView.setOnClickListener{
                // Opens the guide page with the explain type, so it shows the filling-guide title
                // and image.
                startActivity(PerfectFactoryExplainActivity.getIntent(context, PerfectFactoryExplainActivity.ENTER_TYPE_EXPLAIN))
            }

        }

        // The first step is added directly because there is no current fragment to hide yet; its
        // tag must match the simple name that switchFragment looks up.
        mCurFragment = PerfectFactoryBasicInfoFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .add(
                com.sydato.app.lib.R.id.container,
                mCurFragment,
                PerfectFactoryBasicInfoFragment::class.java.simpleName
            )
            .commit()
    }

    override fun onBackPressed() {
        // System back always opens the exit dialog, whatever step is shown, unlike the top bar
        // button, which steps backward.
        showExitDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are dropped; an OK result is routed by request code to the visible step,
        // and the safe cast skips any fragment that is not a BasePerfectFactoryFragment.
        if (resultCode == Activity.RESULT_OK) {
            val list = PPMediaPicker.obtainPathResult(data)
            when (requestCode) {
                11 -> (mCurFragment as? BasePerfectFactoryFragment)?.setImage(list)
                12 -> (mCurFragment as? BasePerfectFactoryFragment)?.setMultiImage(
                    list
                )
                21 -> (mCurFragment as? BasePerfectFactoryFragment)?.setVideo(list)
            }
        }
    }

    private fun showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = ExitEditFactoryInfoDialog(this)
            mExitDialog?.onClickListener = {
                when (it) {
                    R.id.tv_continue -> mExitDialog?.dismiss()
                    // Calls the base class back handling rather than this class's override, which
                    // would only reopen the dialog.
                    R.id.tv_exit -> super.onBackPressed()
                }
            }
        }
        mExitDialog?.show()
    }

    fun switchFragment(clazz: Class<out PPBaseFragment>) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(mCurFragment)
        val simpleName = clazz.simpleName
        // A step not yet added is created and added under its class name; one added earlier is
        // reused with its state and only shown.
        if (supportFragmentManager.findFragmentByTag(simpleName) == null) {
            if (clazz == PerfectFactoryBasicInfoFragment::class.java)
                mCurFragment = PerfectFactoryBasicInfoFragment()
            else if (clazz == PerfectFactoryPictureFragment::class.java)
                mCurFragment = PerfectFactoryPictureFragment()
            else if (clazz == PerfectFactoryModeFragment::class.java)
                mCurFragment = PerfectFactoryModeFragment()
            transaction.add(com.sydato.app.lib.R.id.container, mCurFragment, simpleName)
        } else {
            mCurFragment = supportFragmentManager.findFragmentByTag(simpleName) as PPBaseFragment
            transaction.show(mCurFragment)
            // Only reused fragments are told to reload here; a freshly added one gets no loadData
            // call.
            if (mCurFragment is ILoadData) {
                (mCurFragment as ILoadData).loadData()
            }
        }
        // Lets the commit go through after state is saved, so it does not throw then, though the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun attachLayoutRes() = R.layout.activity_perfect_factory_info

    /**
     * Finds a step by its class simple name; if that step was never added, casting null to the
     * non-null T fails.
     */
    inline fun <reified T: PPBaseFragment> getFragment(): T {
        return supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T
    }
}
