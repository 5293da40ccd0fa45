/*
 * Loads and saves two required sections of factory data, the basic information and the
 * comprehensive overview, shown in the two lists set up by BasePerfectFactoryFragment. initData
 * calls loadData, which fetches both sections in one PPParamSet and turns each inner list of
 * FactoryInfoMultiItem into one FactoryList row. The footer button collects both adapters' rows
 * and posts message 2 to mHandler. upLoadData sends both adapters in one FactorySave and, on
 * success, moves the host activity on to PerfectFactoryPictureFragment.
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
import com.sydato.module.factory.management.model.FactorySave
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 工厂资料-基本信息
 **/
class PerfectFactoryBasicInfoFragment : BasePerfectFactoryFragment(), ILoadData {

    /**
     * Shared by loadData and upLoadData, so the single cancel in onDestroy covers whichever call
     * is in flight.
     */
    private val mRequest = PPRequest()

    override fun initView(rootView: View) {
        super.initView(rootView)
        mTvFirstTitle.text = "基本信息（必填）"
        mTvSecondTitle.text = "综合概览（必填）"

        // Inflated with no parent and added as a footer of the second adapter, so the button
        // scrolls into view after the last overview row instead of staying fixed on screen.
        val footer =
            layoutInflater.inflate(R.layout.footer_fragment_perfect_factory_base, null)
        footer.findViewById<TextView>(R.id.tv_next_step).setOnClickListener {
            // Plus builds a new list of first-section rows followed by second-section rows; for
            // example, 3 and 5 rows give 8.
            mUploadData = mFirstAdapter.data + mSecondAdapter.data
            mHandler.sendEmptyMessage(2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSecondAdapter.addFooterView(footer)
    }

    override fun initData() {
        loadData()
    }

    override fun loadData() {
        showLoadingDialog("加载中...")
        val param1 = StoreApi.requestFactoryApplyBaseInfo()
        val param2 = StoreApi.requestComprehensiveInfo()
        mRequest.excute(PPParamSet(param1, param2)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                // Both results are looked up by their request tags. The cast does not check the
                // element types, and a null from either request leaves both lists untouched.
                val data1 = it.getData(param1.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                val data2 = it.getData(param2.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                if (data1 == null || data2 == null) return@excute
                // An empty result keeps whatever the first adapter already shows rather than
                // clearing it.
                if (data1.isNotEmpty()) {
                    val resultList =
                        data1.map { content -> FactoryList(content) }
                    dataPreprocess(resultList)
                    mFirstAdapter.setNewData(resultList)
                }
                if (data2.isNotEmpty()) {
                    val resultList =
                        data2.map { content -> FactoryList(content) }
                    dataPreprocess(resultList)
                    mSecondAdapter.setNewData(resultList)
                }
            }
        }
    }

    override fun upLoadData() {
        val upData1 = getUpData(mFirstAdapter.data)
        val upData2 = getUpData(mSecondAdapter.data)
        val save = FactorySave(upData1, upData2)
        val param = StoreApi.saveBaseAndComprehensive(save)
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                toast("保存成功")
                (activity as? PerfectFactoryDataActivity)
                    ?.switchFragment(PerfectFactoryPictureFragment::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

}
