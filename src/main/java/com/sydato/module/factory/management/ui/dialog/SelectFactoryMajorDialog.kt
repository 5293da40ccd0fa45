/*
 * Shows a two-level factory category picker: parent categories in one list and the tapped parent's
 * sub-categories in the other, with selections reported to a listener. Construction runs initView
 * and then loadData, which fetches the full tree, pre-marks the ids in selected, fills the parent
 * list and shows the first parent's children. Selection state is the selectType flag on each
 * sub-category bean, which the click handlers change and selectData reads back through the parent
 * beans.
 */
package com.sydato.module.factory.management.ui.dialog

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.factory.management.model.FactorySubCateBean
import com.sydato.module.factory.management.ui.adapter.FactoryCateAdapter
import com.sydato.module.factory.management.ui.adapter.FactoryParentAdapter
import com.sydato.net.StoreApi

/**
 * selected holds sub-category ids to mark as chosen when data arrives; an empty list leaves the
 * server's selectType values untouched.
 */
class SelectFactoryMajorDialog(context: Context, val selected: List<String>) : BaseDialog(context, R.style.defaultDialogTheme) {

    lateinit var mClear:PUIRoundTextView
    lateinit var mSelectData:PUIRoundTextView

    lateinit var mParentCateView: RecyclerView
    lateinit var mSubCateView: RecyclerView

    lateinit var mParentAdapter: FactoryParentAdapter
    lateinit var mSubCateAdapter: FactoryCateAdapter

    private var mOnClickListerSelectData: OnClickListerSelectData? = null

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_factory_major_layout
    }

    var mRequest = PPRequest()


    /**
     * Read only inside click handlers and selectData, so setting it after construction still takes
     * effect.
     */
    var isSingleMode  = false

    /**
     * initView must run first because loadData's callback writes into the adapters that initView
     * creates.
     */
    init {
         initView(context)
        loadData()
    }

    private fun initView(context: Context) {
        mClear = findViewById(R.id.pui_clear)
        mSelectData = findViewById(R.id.pui_select_data)

        mParentCateView = findViewById(R.id.wv_parent_cate)
        mSubCateView = findViewById(R.id.wv_sub_cate)

        mParentCateView.layoutManager = LinearLayoutManager(context)
        mSubCateView.layoutManager = LinearLayoutManager(context)

        mParentAdapter = FactoryParentAdapter()
        mSubCateAdapter = FactoryCateAdapter()

        mParentCateView.adapter = mParentAdapter
        mSubCateView.adapter = mSubCateAdapter

        // Tapping a parent passes its id to getParentId, redraws the whole parent list and swaps
        // the sub list to that parent's children.
        mParentAdapter.setOnItemClickListener { _, _, position ->
            mParentAdapter.apply {
                val parentBean = data[position]
                getParentId(parentBean.id!!)
                notifyDataSetChanged()
                mSubCateAdapter.setNewData(parentBean.factorySubCateBean)
            }
        }

        mSubCateAdapter.setOnItemClickListener { _, _, position ->
            mSubCateAdapter.apply {
                val item = data[position]
                // Single mode: tapping a checked item just unchecks it; otherwise every child of
                // every parent is cleared before this one is checked, e.g. a under P1 checked, tap
                // b under P2 gives a false and b true.
                if(isSingleMode){
                   if(item.selectType){
                       item.selectType = false
                       notifyItemChanged(position)
                   }else{
                       mParentAdapter.data.forEach {
                          it.factorySubCateBean?.forEach {
                              it.selectType = false
                          }
                       }

                       item.selectType = true
                       // A full refresh is needed because other visible rows may have been
                       // unchecked.
                       notifyDataSetChanged()
                   }
                }else{
                    // Multi mode toggles only the tapped row.
                    item.selectType = !item.selectType
                    notifyItemChanged(position)
                }
            }
        }

        mClear.setOnClickListener {
            clearData()
        }


        mSelectData.setOnClickListener {
          selectData()
        }

        findViewById<ImageView>(R.id.pui_back).setOnClickListener {
            dismiss()
        }
    }

    private fun loadData(){
        val request = StoreApi.getAllFactoryCategoryList()
        mRequest.excute(PPParamSet(request)){
            // A null result skips all of the handling below.
            val models = it.getData(request.tag) as ArrayList<FactoryParentBean>?
            models?.apply {
                takeIf { models.isNotEmpty() }?.let {
                    // Highlights the first parent so it matches the sub list filled below; a null
                    // id throws here.
                    mParentAdapter.parentId = models.first().id!!
                }

                // 所有的上次选中
                if (selected.isNotEmpty()) {
                    // Each child is set true or false by membership in selected.
                    models.forEach { parentBean->
                        parentBean.factorySubCateBean?.forEach {
                            it.selectType = selected.contains(it.id)
                        }
                    }
                }

                mParentAdapter.setNewData(this)
                // 将第一个的数据传入二级目录
                mParentAdapter.data.firstOrNull()?.let {
                    mSubCateAdapter.setNewData(it.factorySubCateBean)
                }

            }
        }
    }


    private fun clearData() {
        mParentAdapter.data.forEach {
           it.clearList
        }
        mSubCateAdapter.notifyDataSetChanged()
    }

    private fun selectData() {

        val selectParent = arrayListOf<FactoryParentBean>()
        val selectChild = arrayListOf<FactorySubCateBean>()

        // Keeps parents in list order, adding a parent only when at least one child is checked;
        // e.g. P1{a checked, b}, P2{c checked} gives [P1, P2] and [a, c], while single mode stops
        // after P1, giving [P1] and [a].
        for (parentCate in mParentAdapter.data) {

            val subCate = mutableListOf<FactorySubCateBean>()
            val isNotEmpty = parentCate.factorySubCateBean?.takeIf { it.isNotEmpty() }?.let {
                it.forEach { child ->
                    if (child.selectType) {
                        subCate.add(child)
                    }
                }
                subCate.isNotEmpty()
            }?:false

            if (isNotEmpty) {
                selectParent.add(parentCate)
                selectChild.addAll(subCate)
                if (isSingleMode) break
            }
        }


        // Called even when nothing is checked; nothing happens if no listener was registered, and
        // the dialog is not dismissed here.
        mOnClickListerSelectData?.getSelectData(selectParent, selectChild)
    }

    interface OnClickListerSelectData {
        fun getSelectData(parent: ArrayList<FactoryParentBean>, child: ArrayList<FactorySubCateBean>)
    }


    /**
     * Registers the listener that selectData reports to.
     */
    fun OnClickListerSelectData(mLister: OnClickListerSelectData) {
        this.mOnClickListerSelectData = mLister
    }


}
