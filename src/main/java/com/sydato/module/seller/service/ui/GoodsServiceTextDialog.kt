/*
 * Shows a dialog with a fixed title and a vertical list of service rows, each holding a name and
 * its description. Property initializers and the init block run in declaration order, so mAdapter
 * exists before init finds the title view and initView sets the title text and attaches the list.
 * Callers fill the rows with setNewData, or with addBaseBeanData, which first maps each
 * StoreFeatureServiceBean to a ServiceModel.
 */
package com.sydato.module.seller.service.ui

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.module.seller.service.model.StoreFeatureServiceBean

class GoodsServiceTextDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {
    private val mSheetTitleTv: TextView
    /**
     * Created in its initializer, which runs before the init block below, so initView can attach
     * it to the list.
     */
    private val mAdapter = ServiceAdapter()
    lateinit var mRecyclerView: RecyclerView

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_simple_title_list_layout
    }

    private fun initView() {
        mSheetTitleTv.text = "服务说明"
        mRecyclerView = findViewById(R.id.rv_dialog_base_text)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
    }

    @Deprecated("setNewData()")
    fun addBaseBeanData(list: ArrayList<StoreFeatureServiceBean>) {
        // Sized to the input list and filled in the same order, so rows keep the beans' order; an
        // empty list passes an empty model list on.
        val map: ArrayList<ServiceModel> = ArrayList<ServiceModel>(list.size)
        for (bean: StoreFeatureServiceBean in list) {
            map.add(ServiceModel(bean.serviceName, bean.serviceDescription))
        }
        setNewData(map)
    }

    fun setNewData(data: List<ServiceModel>) {
        mAdapter.setNewData(data)
    }

    init {
        mSheetTitleTv = findViewById(R.id.tv_sheet_title)
        initView()
    }

    private class ServiceAdapter : PPBaseAdapter<ServiceModel>(R.layout.item_goods_service_layout) {
        override fun convert(helper: PPBaseViewHolder, item: ServiceModel) {
            val mTvStatus = helper.getView<TextView>(R.id.tv_status)
            val mTvContent = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            // A null title or description is set as empty text instead, so every bound row gets a
            // value for both views.
            mTvStatus.text = (item.serviceTitle ?: "")
            mTvContent.text = (item.serviceDesc ?: "")
        }

    }

    data class ServiceModel(
        val serviceTitle: String? = null,
        val serviceDesc: String? = null
    )
}
