/*
 * Shows a live cover review screen with three tabs, each backed by a LiveCoverFragment created
 * with its index 0, 1 or 2, and a button that opens LiveUpCoverActivity. onCreate inflates the
 * layout and runs initView, which binds the views, requests the per-status cover counts only when
 * a user is signed in, and then builds the pager. When the count response arrives, its three
 * totals are written into the tab labels.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveCoveListCountBean
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.adapter.BaseTabFragmentAdapter
import com.galvito.pilaipiwang.ui.fragment.live.LiveCoverFragment
import com.galvito.pilaipiwang.ui.view.PagerSlidingTabStrip
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class LiveCoverActivity : BaseActivity() {
    /**
     * Keyed by tab position; the keys 0 to 2 match the index passed to each fragment and the order
     * of the labels in mTitles.
     */
    var mFragments = HashMap<Int, Fragment>()
    var mTitles: Array<String?> = arrayOf("待审核","审核通过" ,"审核失败" )
    lateinit var tabLayout: PagerSlidingTabStrip
    lateinit var viewPager: ViewPager
    lateinit var mTvUpCover : PUIRoundTextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activty_live_cover)
        immersionBar.barColor(R.color.color_F1F1F1).init()
        initView()
    }
    fun initView() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.vp_live_cover)
        mTvUpCover = findViewById(R.id.pui_up_cover)
        // Without a signed-in user no count request is sent, so the tabs keep their plain labels
        // with no numbers.
        if (AccountManager.getInstance().user != null) {
            getLiveCoveCount()
        }
        setTabLayout()
        mTvUpCover.setOnClickListener {
            startActivity(Intent(this,LiveUpCoverActivity::class.java))
        }
    }

    fun setTabLayout() {
        mFragments[0] = LiveCoverFragment.newInstance(0)
        mFragments[1] = LiveCoverFragment.newInstance(1)
        mFragments[2] = LiveCoverFragment.newInstance(2)
        viewPager.adapter = BaseTabFragmentAdapter(supportFragmentManager, mFragments, mTitles)
        // With three fragments this is 3, so every tab page stays alive once created instead of
        // being rebuilt when swiped out of view.
        viewPager.offscreenPageLimit = mFragments.size
        tabLayout.setViewPager(viewPager)
    }

    //获取直播封面审核列表条数
    fun getLiveCoveCount() {
        PPRequest().excute(
            PPParamSet(
                PPParamSet.JavaParam(
                    "/live/cover/getApprovalCoversAllCount",
                    LiveCoveListCountBean::class.java
                ).apply { method(PPParamSet.Method.GET) }
            )
        ) { response: PPResponse ->
            val result =
                response.getData("/live/cover/getApprovalCoversAllCount") as LiveCoveListCountBean?
            if (result != null) {
                // Each label gets its total appended, e.g. a pending total of 5 gives "待审核(5)".
                mTitles = arrayOf(
                    String.format("待审核(%s)", result.toApprovalCoverCount.total),
                    String.format("审核通过(%s)", result.approvaledCoverCount.total),
                    String.format("审核失败(%s)", result.approvalFailCoverCount.total)
                )
            } else {
                // When no count data comes back, every label shows (0) rather than staying
                // unnumbered.
                mTitles = arrayOf(
                    String.format("待审核(%s)", 0),
                    String.format("审核通过(%s)", 0),
                    String.format("审核失败(%s)", 0)
                )
            }
            tabLayout.setTabTexts(mTitles)
        }
    }
}
