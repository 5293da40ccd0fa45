/*
 * Supplies the rows of a spinner wheel from a list of GoodsCategory, each row a TextView showing
 * the category's groupName. The wheel asks getItemsCount for the row count and getItem for each
 * visible row. setData refills the held list in place, and a size set with setTextSizeByResId is
 * applied by every later getItem call.
 */
package com.sydato.app.biz.publish.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter

import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.model.GoodsCategory
import com.sydato.app.lib.utils.ArrayUtil

/**
 * Wheel actual adapter for goods category wheel.
 *
 */
class GoodsCategoryWheelAdapter(context: Context?, classifyList: MutableList<GoodsCategory>): AbstractWheelAdapter() {

   /**
    * Dimension resource id for the row text; 0 keeps the size from the row layout.
    */
   private var mTextSizeResId = 0
   private var mContext: Context? = context
   private var mData: MutableList<GoodsCategory>? = classifyList

   fun setData(data: List<GoodsCategory>?) {
      mData!!.clear()
      if (!ArrayUtil.isEmpty(data)) {
         mData!!.addAll(data!!)
      }
   }

   override fun getItemsCount(): Int {
      return mData?.size ?: 0
   }

   fun setTextSizeByResId(resId: Int) {
      mTextSizeResId = resId
   }

   override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View? {
      // Reuses the wheel's recycled view when one is passed, otherwise inflates a new row; the
      // layout root must be a TextView for the cast to succeed.
      val view: TextView = (convertView ?: View.inflate(mContext, R.layout.item_publish_goods_category_wheel, null)) as TextView
      if (mTextSizeResId > 0) {
         view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext!!.resources.getDimension(mTextSizeResId))
      }
      val goodsCategory = mData!![index]
      view.text = goodsCategory.groupName
      return view
   }

   interface StylizedText {
      fun getStylizedText(): CharSequence?
   }
}
