/*
 * Supplies spinner wheel rows from a list of Category, each row a TextView showing cateName, the
 * same way GoodsCategoryWheelAdapter does for GoodsCategory. setData refills the held list in
 * place, and a size set by setTextSizeByResId applies to rows built afterwards.
 */
package com.sydato.app.biz.publish.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter

import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.Category
import com.sydato.app.lib.utils.ArrayUtil

/**
 * Wheel actual adapter for goods sub category wheel.
 *
 */

class GoodsSubCategoryWheelAdapter(context: Context?, classifyList: MutableList<Category>) : AbstractWheelAdapter() {

    var mContext : Context? = context
    var mData : MutableList<Category>? = classifyList
    var mTextSizeResId = 0

    fun setData(data: List<Category>?) {
        mData!!.clear()
        if (!ArrayUtil.isEmpty(data)) {
            mData!!.addAll(data!!)
        }
    }

    override fun getItemsCount(): Int {
        // A null list gives an empty wheel instead of an exception.
        return if (mData == null) 0 else mData!!.size
    }

    fun setTextSizeByResId(resId: Int) {
        mTextSizeResId = resId
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View? {

        val view = (convertView ?: View.inflate(mContext, R.layout.item_publish_goods_category_wheel, null)) as TextView
        // Only a positive resource id overrides the layout's text size; getDimension returns
        // pixels, so the size is set in COMPLEX_UNIT_PX.
        if (mTextSizeResId > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext!!.resources.getDimension(mTextSizeResId))
        }

        val goodsCategory = mData!![index]
        view.text = goodsCategory.cateName
        return view
    }

    interface StylizedText {
        fun getStylizedText(): CharSequence
    }
}
