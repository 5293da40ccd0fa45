/*
 * Shows and saves the factory publicity-photo step using only the first list of
 * BasePerfectFactoryFragment, with both section titles and the second list hidden. loadData fills
 * the first adapter from a single request. upLoadData sends that adapter's rows and, on success,
 * moves on to PerfectFactoryModeFragment. This step uses fixed bottom buttons instead of a list
 * footer: back returns to PerfectFactoryBasicInfoFragment, and next collects the rows and posts
 * message 2 to mHandler.
 */
package com.sydato.module.factory.enter.ui.fragment

import android.view.View
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.enter.ui.activity.ILoadData
import com.sydato.module.factory.enter.ui.activity.PerfectFactoryDataActivity
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 工厂资料-工厂宣传照
 * */
class PerfectFactoryPictureFragment : BasePerfectFactoryFragment(),ILoadData {

    private val mRequest = PPRequest()

    override fun initView(rootView: View) {
        super.initView(rootView)
        mTvFirstTitle.visibility = View.GONE
        mTvSecondTitle.visibility = View.GONE
        // Only the view is hidden. mSecondAdapter still exists, and its rows are still appended to
        // mUploadData by the next button.
        mRvSecond.visibility = View.GONE

        mBotBtnLayout.visibility = View.VISIBLE
        // Going back switches straight to the basic-info step without saving, so this click does
        // not send edits made on this page.
        rootView.findViewById<TextView>(R.id.tv_last_step).setOnClickListener {
            (activity as? PerfectFactoryDataActivity)
                ?.switchFragment(PerfectFactoryBasicInfoFragment::class.java)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rootView.findViewById<TextView>(R.id.tv_next_step).setOnClickListener {
            mUploadData = mFirstAdapter.data + mSecondAdapter.data
            mHandler.sendEmptyMessage(2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun initData() {
        loadData()
    }

    override fun loadData() {
        showLoadingDialog("加载中...")
        val param = StoreApi.getFactoryPublicityInfo()
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                // A null or empty result leaves the first adapter as it was. The name content in
                // the map lambda shadows the outer content, so each row is built from one inner
                // list.
                val data = it.getData(param.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                data?.let {content ->
                    if (content.isNotEmpty()) {
                        val resultList =
                            content.map { content -> FactoryList(content) }
                        dataPreprocess(resultList)
                        mFirstAdapter.setNewData(resultList)
                    }
                }
            }
        }
    }

    override fun upLoadData() {

        val upData1 = getUpData(
            mFirstAdapter.data
        )


        // Only first-adapter rows are saved, and they are passed directly rather than wrapped in a
        // FactorySave.
        val param = StoreApi.saveFactoryPublicityInfo(upData1)

        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                toast("保存成功")
                (activity as? PerfectFactoryDataActivity)
                    ?.switchFragment(PerfectFactoryModeFragment::class.java)
            }
        }
    }

    /**
     * Cancels through the shared PPRequest, so a pending load or save started by this page is tied
     * to the fragment's lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }
}
