/*
 * Loads and saves the cooperation-mode and production-capacity sections of the factory data, using
 * the same two-list pattern as the basic-info step. loadData fetches both sections in one
 * PPParamSet and maps each inner list into a FactoryList row for its adapter. The footer's submit
 * button collects both adapters' rows and posts message 2 to mHandler. upLoadData sends both
 * adapters in a FactorySave and, on success, finishes the host activity, so this step ends the
 * flow.
 */
package com.sydato.module.factory.enter.ui.fragment

import android.view.View
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.enter.ui.activity.ILoadData
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.module.factory.management.model.FactorySave
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 工厂资料-合作方式、生产实力
 */
class PerfectFactoryModeFragment : BasePerfectFactoryFragment(), ILoadData {

    private val mRequest = PPRequest()

    override fun initView(rootView: View) {
        super.initView(rootView)
        mTvFirstTitle.text = "合作方式（必填）"
        mTvSecondTitle.text = "生产实力（必填）"

        // The footer carries tv_submit rather than a next-step button, matching upLoadData, which
        // closes the activity instead of switching to another step.
        val footer =
            layoutInflater.inflate(R.layout.footer_fragment_perfect_factory_mode, null)
        footer.findViewById<TextView>(R.id.tv_submit)
            .setOnClickListener {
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
        val param1 = StoreApi.requestCooperationInfo()
        val param2 = StoreApi.requestProductivityInfo()
        mRequest.excute(PPParamSet(param1, param2)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                // A null from either request aborts the whole update, while an empty but non-null
                // list only skips that one adapter.
                val data1 = it.getData(param1.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                val data2 = it.getData(param2.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                if (data1 == null || data2 == null) return@excute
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
        // FactorySave takes its sections by position. The first two slots are left null here and
        // these two sections fill the third and fourth, whereas the basic-info step fills the
        // first two.
        val save = FactorySave(null, null, upData1, upData2)
        val param = StoreApi.saveCooperationAndProductivity(save)
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
            } else {
                toast("保存成功")
                // When the fragment is no longer attached, activity is null and finish is skipped,
                // though the success toast has already been requested.
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    /**
     * Points this step at fragment_perfect_factory_base instead of relying on the base class's own
     * layout id.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_perfect_factory_base
    }

}
