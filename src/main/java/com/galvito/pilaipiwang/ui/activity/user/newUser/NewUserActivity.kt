/*
 * Hosts a two-tab screen that swaps a price fragment and a live-list fragment inside one
 * container. The module source is read from the launching intent in onCreate and again in
 * onNewIntent, and it is sent with the entry tracking event in initView. initView has to run after
 * setContentView because it looks up views, and it opens the goods tab first. switchFragment hides
 * every fragment the manager holds, then either shows the one registered under the class-name tag
 * or adds a new instance, so a hidden fragment keeps its state.
 */
package com.galvito.pilaipiwang.ui.activity.user.newUser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil

class NewUserActivity : BaseActivity() {

    lateinit var mLlSelection: LinearLayout
    lateinit var mLlLive: LinearLayout

    lateinit var mIvTabGoods: ImageView
    lateinit var mIvTabLive: ImageView

   /**
    * Stays empty unless an intent carries the extra. A later intent without it keeps the previous
    * value.
    */
   var mouduleSource: String = ""
    /**
     * Only the stored source changes here, because initView does not run again. The entry event
     * already sent is not repeated.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val mintent = intent
        initIntent(mintent)
    }

    fun initIntent(intent: Intent) {
        // A missing or null extra leaves mouduleSource unchanged instead of blanking it.
        if (intent.getStringExtra(MOUDULE_SOURCE) != null) {
            this.mouduleSource = intent.getStringExtra(MOUDULE_SOURCE) ?: ""
        }
    }

    companion object {

        /**
         * The same key is used by getIntent to write the extra and by initIntent to read it.
         */
        var MOUDULE_SOURCE: String = "mouduleSource"

        @JvmStatic
        fun getIntent(context: Context, mouduleSource: String?): Intent {
            val intent = Intent(context, NewUserActivity::class.java)
            // A null mouduleSource is stored as a null extra, which initIntent treats the same as
            // an absent one.
            intent.putExtra(MOUDULE_SOURCE, mouduleSource)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_user)
        val intent = intent
        // Runs before initView so that the tracking call there receives the source from this
        // intent.
        initIntent(intent)
        initView()
    }

    fun initView() {
        mLlSelection = findViewById(R.id.ll_value_selection)
        mLlLive = findViewById(R.id.ll_pp_live)
        mIvTabGoods = findViewById(R.id.iv_tab_goods)
        mIvTabLive = findViewById(R.id.iv_tab_live)
        SensorsDataUtil.trackenterNewZone(mouduleSource, "特价商品")
        // Starts on the goods tab. The click listeners below switch tabs with the same method.
        setViewStatus(true)
        mLlSelection.setOnClickListener {
            setViewStatus(true)
        }
        mLlLive.setOnClickListener {
            setViewStatus(false)
        }
    }

    /**
     * @param type true表示点击特价商品，false表示点击直播
     */
    fun setViewStatus(type: Boolean) {
        if (type) {
            mIvTabGoods.setImageDrawable(resources.getDrawable(R.drawable.icon_new_user_goods_choose))
            mIvTabLive.setImageDrawable(resources.getDrawable(R.drawable.icon_new_user_live_unchoose))
            switchFragment(NewUserPriceFragment::class.java)
        } else {
            mIvTabGoods.setImageDrawable(resources.getDrawable(R.drawable.icon_new_user_goods_unchoose))
            mIvTabLive.setImageDrawable(resources.getDrawable(R.drawable.icon_new_user_live_choose))
            switchFragment(NewUserIndicatorFragment::class.java)
        }
    }

    /**
     * 切换Fragment
     */
    fun switchFragment(fragmentCls: Class<*>) {
        // The class name serves both as the fragment tag and as the class that
        // Fragment.instantiate creates through its no-argument constructor.
        val tag = fragmentCls.name
        val transaction = supportFragmentManager.beginTransaction()
        val lastFragmentList = supportFragmentManager.fragments
        for (fragment in lastFragmentList) {
            // The target fragment is hidden too. The show call later in the same transaction makes
            // it visible again.
            transaction.hide(fragment)
        }
        val targetFragment = supportFragmentManager.findFragmentByTag(tag)
        if (targetFragment == null) {
            transaction.add(
                    R.id.fragment_newuser,
                    Fragment.instantiate(this, tag),
                    tag
            )
        } else {
            transaction.show(targetFragment)
        }
        // Committing allowing state loss avoids an exception if the tab changes after state is
        // saved, but such a change is not kept on restore.
        transaction.commitAllowingStateLoss()
    }
}
