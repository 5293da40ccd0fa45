/*
 * Shows two linked wheels for picking a goods category: parent categories on the left and the
 * chosen parent's sub-categories on the right. Construction fills both lists from the first
 * parent, preselects the first entry of each and attaches the adapters. Turning the left wheel
 * rebuilds the right list, resets its wheel to item 0 and updates the selected sub-category.
 * Confirm passes both selections to the listener, or shows a toast if one is missing.
 */
package com.sydato.app.biz.publish.dialog

import android.content.Context
import android.widget.TextView

import antistatic.spinnerwheel.WheelVerticalView

import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.adapter.GoodsCategoryWheelAdapter
import com.sydato.app.biz.publish.adapter.GoodsSubCategoryWheelAdapter
import com.sydato.app.biz.publish.model.Category
import com.sydato.app.biz.publish.model.GoodsCategory
import com.sydato.app.lib.toast.PPToast

/**
 * 商品类目选择 Dialog  
 */

class GoodsCategoryDialog(context: Context, goodsCategories: ArrayList<GoodsCategory>) :
    BaseDialog(context, R.style.PublishGoodsDialogTheme) {

    private val mParClassifyList = mutableListOf<GoodsCategory>()
    /**
     * This is a var because the left wheel's listener swaps in a new list, and the right wheel's
     * listener indexes whichever list is current.
     */
    private var mSubClassifyList = mutableListOf<Category>()
    private var mContext = context

    private var goodsCateAdapter: GoodsCategoryWheelAdapter? = null
    private var goodsSubCateWheelAdapter: GoodsSubCategoryWheelAdapter? = null

    private var mSelectCate: GoodsCategory? = null
    private var mSelectSubCate: Category? = null

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_publish_goods_category
    }

    private lateinit var wvParentClassify: WheelVerticalView
    private lateinit var wvSubClassify: WheelVerticalView
    private lateinit var tvConfirm: TextView

    private var mListener: OnSelectCategoryListener? = null

    /**
     * This must not be empty, because initData reads index 0 unconditionally and would throw on an
     * empty list.
     */
    private var mAllGoodsCateData: List<GoodsCategory>? = goodsCategories

    /**
     * initView must run first, since initData uses the lateinit views it assigns.
     */
    init {
        initView()
        initData()
    }


    private fun initView() {
        wvParentClassify = findViewById(R.id.wv_parent_classify)
        wvSubClassify = findViewById(R.id.wv_sub_classify)
        tvConfirm = findViewById(R.id.tv_confirm)
    }


    private fun initData() {
        //根据传入的类目进行数据填充
        mAllGoodsCateData?.let { list ->
            mParClassifyList.addAll(list)
            // At first only the first parent's sub-categories are shown on the right.
            list[0].twoCategoryList?.let {
                mSubClassifyList.addAll(it)
            }
        }

        //默认选中第一项
        mSelectCate = mParClassifyList[0]
        // This is null when the first parent has no sub-categories, so confirm shows the toast
        // until a parent with children is chosen.
        mSelectSubCate = mParClassifyList[0].twoCategoryList?.firstOrNull()

        //初始化左侧控件的数据
        goodsCateAdapter = GoodsCategoryWheelAdapter(mContext, mParClassifyList)
        goodsCateAdapter?.setTextSizeByResId(R.dimen.sp_14)
        wvParentClassify.viewAdapter = goodsCateAdapter

        //初始化右侧控件的数据
        goodsSubCateWheelAdapter = GoodsSubCategoryWheelAdapter(mContext, mSubClassifyList)
        goodsSubCateWheelAdapter!!.setTextSizeByResId(R.dimen.sp_14)
        wvSubClassify.viewAdapter = goodsSubCateWheelAdapter

        //一级类目change
        wvParentClassify.addChangingListener { wheel, oldValue, newValue ->
            mSelectCate = mAllGoodsCateData!![newValue]

            //更新右侧数据
            mSubClassifyList = mutableListOf<Category>().apply {
                mAllGoodsCateData!![newValue].twoCategoryList?.let { list ->
                    addAll(list)
                }
            }
            // For example, switching to a parent with subs [a, b] selects a; a parent with none
            // clears the selection.
            if (mSubClassifyList.isNotEmpty()) {
                mSelectSubCate = mAllGoodsCateData!![newValue].twoCategoryList?.get(0)
            }else{
                mSelectSubCate = null
            }
            goodsSubCateWheelAdapter!!.setData(mSubClassifyList)
            wvSubClassify.viewAdapter = goodsSubCateWheelAdapter
            // Resetting to item 0 keeps the right wheel matched to the mSelectSubCate chosen
            // above.
            wvSubClassify.currentItem = 0
        }

        //二级类目change
        wvSubClassify.addChangingListener { wheel, oldValue, newValue ->
            mSelectSubCate = mSubClassifyList[newValue]
        }

        tvConfirm.setOnClickListener {
            if (mSelectCate == null || mSelectSubCate == null) {
                PPToast.show("请重新选择")
            } else {
                mListener?.onSelectCategory(mSelectCate!!, mSelectSubCate!!)
            }
            // The dialog is dismissed in both branches, so an incomplete selection closes it right
            // after the toast.
            dismiss()
        }
    }

    /**
     * If no listener is set, confirm drops the selection silently.
     */
    fun setListener(listener: OnSelectCategoryListener) {
        mListener = listener
    }

    interface OnSelectCategoryListener {
        fun onSelectCategory(goodsCategory: GoodsCategory, category: Category)
    }


}
