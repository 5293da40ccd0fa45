/*
 * Shows a store's categories as a vertical list of first-level groups, each holding a two-column
 * grid of second-level entries, and opens the goods search result screen when a group or an entry
 * is tapped. initView reads the store from the arguments, builds the list and starts
 * loadCustomData. That request asks for the store's own categories; when it returns none,
 * loadPlatformData fetches weekly update groups and platform categories together and merges them.
 * The mIsCustomCate flag records which source filled the list, and both click handlers read it to
 * decide whether ids are sent as store category ids or platform category ids.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.StoreCustomCateModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreWeeklyUpdateModel
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import java.util.ArrayList

class StoreDetailClassifyFragment : PPBaseFragment() {
    /**
     * 多状态布局
     */
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * 内容列表
     */
    private lateinit var mContentRv: RecyclerView

    private lateinit var mAdapter: FristCateAdapter
    /**
     * Read once in initView; its storeId goes with every request and every navigation, and stays
     * null when no arguments were set.
     */
    private var mStoreModel: StoreModel? = null
    /**
     * One request object serves both loads; the platform load is only started from inside the
     * custom load's callback.
     */
    private val mRequest: PPRequest = PPRequest()
    /**
     * True after store categories are shown, false after the platform fallback; click handlers
     * read it at tap time, so it has to match the data currently held by mAdapter.
     */
    private var mIsCustomCate = true

    override fun attachLayoutRes() = R.layout.biz_store_fragment_detail_classify

    companion object {
        var KEY_STORE_ID = "key_store_id"

        /**
         * Packs the store model into the arguments under the activity's key, where initView reads
         * it back; a null model is stored as null.
         */
        @JvmStatic
        fun newInstance(storeModel: StoreModel?): Fragment {
            val args = Bundle()
            args.putSerializable(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
            val fragment = StoreDetailClassifyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(rootView: View) {
        if (arguments != null) {
            mStoreModel = requireArguments().getSerializable(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?
        }

        mMultiStatusLayout = rootView.findViewById(R.id.multistatus_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)

        mContentRv.layoutManager = LinearLayoutManager(context)
        mAdapter = FristCateAdapter()

        val headView = View(context)
        // A spacer header 6dp high placed before the first group row.
        headView.layoutParams = ViewGroup.LayoutParams(0, DeviceUtil.dipToPx(headView.context, 6f))
        mAdapter.addHeaderView(headView)

        mContentRv.adapter = mAdapter

        loadCustomData()
    }

    private fun loadCustomData(){
        mMultiStatusLayout.showLoadingLayout()

        val param = GoodsApi.createStoreCateLabelListParam(storeId = mStoreModel?.storeId)
        // A failed request shows the empty state and does not try the platform load; only a
        // successful response whose list is null or empty falls through to loadPlatformData.
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                mMultiStatusLayout.showEmptyLayout()
                return@excute
            }
            val list = response.getData(param.tag) as List<StoreCustomCateModel>?

            if (list.isNullOrEmpty()){
                // The loading layout stays up until the platform request answers.
                loadPlatformData()
            } else {
                mIsCustomCate = true
                mMultiStatusLayout.showContentLayout()
                mAdapter.setNewData(list)
            }
        }
    }

    private fun loadPlatformData(){

        val par1 = GoodsApi.createWeeklyUpdateGroupListParam(storeId = mStoreModel?.storeId)
        val par2 = GoodsApi.createStoreSystemCateLabelListParam(mStoreModel?.storeId)
        // Both params travel in one set, so a single callback handles the response and picks each
        // result out by its param's tag.
        val requestSet = PPParamSet(par1, par2)
        mRequest.excute(requestSet) { response ->
            if (response.hasException()) {
                mMultiStatusLayout.showEmptyLayout()
                return@excute
            }

            mMultiStatusLayout.showContentLayout()

            val newArrivalData = response.getData(par1.tag) as ArrayList<StoreWeeklyUpdateModel>?
            val platformCateData = response.getData(par2.tag) as ArrayList<StoreCustomCateModel>? ?: ArrayList()
            // Either source alone is enough to show the list; the empty state appears only when
            // both are empty.
            if (platformCateData.isNullOrEmpty() && newArrivalData.isNullOrEmpty()) {
                mMultiStatusLayout.showEmptyLayout()
                return@excute
            }


            // Set only once there is data to show, so a failed or empty platform load leaves the
            // flag at its earlier value.
            mIsCustomCate = false

            if (!newArrivalData.isNullOrEmpty()){
                //每周上新
                val newArrivalModel = StoreCustomCateModel()
                // A synthetic first-level group with no cateId assigned; its children carry only a
                // title and a time range copied from each weekly group, and a null createTimeRange
                // gives null start and end.
                newArrivalModel.cateName = "每周上新"

                val newArrivalSecondData = ArrayList<StoreCustomCateModel>()

                newArrivalData.forEach {
                    val secondModel = StoreCustomCateModel()
                    secondModel.cateName = it.title
                    secondModel.start = it.createTimeRange?.start
                    secondModel.end = it.createTimeRange?.end
                    newArrivalSecondData.add(secondModel)
                }

                newArrivalModel.cateLabelList = newArrivalSecondData
                // Inserted at index 0 so it sits above the platform categories, e.g. weekly groups
                // plus three platform categories give four rows, the weekly group first.
                platformCateData.add(0, newArrivalModel)
            }


            mAdapter.setNewData(platformCateData)
        }
    }

    /**
     * Binds one first-level row: its name, a nested grid of its cateLabelList, and click handlers
     * for both the row and each grid cell.
     */
    private inner class FristCateAdapter : PPBaseAdapter<StoreCustomCateModel>(R.layout.biz_store_item_store_search_frist_cate_layout) {
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            holder.getView<TextView>(R.id.tv_cate_name).text = item.cateName ?: ""

            val recyclerView = holder.getView<RecyclerView>(R.id.rv_second_cate)

            // Rows are recycled, so the nested grid's layout manager and adapter are created only
            // the first time a row view is bound; later binds reuse them and only replace the
            // data.
            val adapter = if (recyclerView.adapter == null) {
                recyclerView.layoutManager = GridLayoutManager(mContext, 2)
                val secondAdapter = SecondCateAdapter()
                recyclerView.adapter = secondAdapter
                secondAdapter
            } else {
                recyclerView.adapter as SecondCateAdapter
            }

            // The listener is set again on every bind and reads the tapped entry from the grid
            // adapter's current data instead of capturing item.
            adapter.setOnItemClickListener { adapter2, view, position ->
                val data = adapter2.data[position] as StoreCustomCateModel
                val cateId = data.cateId
                val cateName = data.cateName ?: ""
                val startData = data.start ?: ""
                val endData = data.end ?: ""

                val cateIds = ArrayList<String>()
                val storeCateIds = ArrayList<String>()

                // The tapped entry's id goes into the list matching the source, store category ids
                // for store data and platform ids otherwise; with a null id both lists stay empty
                // and only the start and end values narrow the search.
                if (mIsCustomCate) {
                    if (cateId != null){
                        storeCateIds.add(cateId)
                    }

                } else {
                    if (cateId != null){
                        cateIds.add(cateId)
                    }
                }

                PRouter.build("/biz_store/search_goods/result")
                        .withString("storeId", mStoreModel?.storeId)
                        .withString(StoreGoodsSearchResultActivity.KEY_KEYWORD, "")
                        .withString(StoreGoodsSearchResultActivity.KEY_CATE_NAME, cateName)
                        .withStringArray(StoreGoodsSearchResultActivity.KEY_SUB_CATE_IDS, cateIds)
                        .withStringArray(StoreGoodsSearchResultActivity.KEY_STORE_SUB_CATE_IDS, storeCateIds)
                        .withString(StoreGoodsSearchResultActivity.KEY_ADD_START_TIME, startData)
                        .withString(StoreGoodsSearchResultActivity.KEY_ADD_END_TIME, endData)
                        .navigation()
            }

            adapter.setNewData(item.cateLabelList)

            val lotContainer = holder.getView<View>(R.id.ll_frist_cate_container)
            // Tapping the group header searches the whole group: every child id for a store or
            // platform category, or a single time range for the weekly group.
            lotContainer.setOnClickListener {
                val cateName = item.cateName
                val cateIds = ArrayList<String>()
                val storeCateIds = ArrayList<String>()

                var startData = ""
                var endData = ""
                if (mIsCustomCate) {

                    val customCateList = item.cateLabelList
                    if (!customCateList.isNullOrEmpty()){
                        customCateList.forEach {
                            storeCateIds.add(it.cateId!!)
                        }
                    }

                } else {

                    // The synthetic group is recognised by its name alone, so any platform
                    // category carrying the same name also takes this branch.
                    if (cateName == "每周上新") {
                        val customCateList = item.cateLabelList
                        if (!customCateList.isNullOrEmpty()){
                            // The range takes its end from the first child and its start from the
                            // last, e.g. with three weekly children start comes from child 3 and
                            // end from child 1; a missing value becomes an empty string.
                            endData = customCateList[0].end ?: ""
                            startData = customCateList[customCateList.size - 1].start ?: ""
                        }
                    } else {
                        val customCateList = item.cateLabelList
                        if (!customCateList.isNullOrEmpty()){
                            customCateList.forEach {
                                cateIds.add(it.cateId!!)
                            }
                        }
                    }
                }

                PRouter.build("/biz_store/search_goods/result")
                        .withString("storeId", mStoreModel?.storeId)
                        .withString(StoreGoodsSearchResultActivity.KEY_KEYWORD, "")
                        .withString(StoreGoodsSearchResultActivity.KEY_CATE_NAME, cateName)
                        .withStringArray(StoreGoodsSearchResultActivity.KEY_SUB_CATE_IDS, cateIds)
                        .withStringArray(StoreGoodsSearchResultActivity.KEY_STORE_SUB_CATE_IDS, storeCateIds)
                        .withString(StoreGoodsSearchResultActivity.KEY_ADD_START_TIME, startData)
                        .withString(StoreGoodsSearchResultActivity.KEY_ADD_END_TIME, endData)
                        .navigation()
            }
        }
    }

    /**
     * Binds a grid cell to just its name; taps are handled by the listener FristCateAdapter sets
     * on each bind.
     */
    private class SecondCateAdapter : PPBaseAdapter<StoreCustomCateModel>(R.layout.biz_store_item_store_search_second_cate_layout) {
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            holder.getView<PUIRoundTextView>(R.id.tv_cate_name).text = item.cateName ?: ""
        }
    }
}
