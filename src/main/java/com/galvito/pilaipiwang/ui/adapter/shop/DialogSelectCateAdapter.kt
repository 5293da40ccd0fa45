/*
 * Shows shop categories in a dialog list, coloring the row whose cateId equals mCateId orange and
 * the others grey, and syncing each item's select flag the same way as it is bound; setSelectItem
 * only stores the id, so rows change when next rebound.
 */
package com.galvito.pilaipiwang.ui.adapter.shop

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.shop.ShopCateBean

class DialogSelectCateAdapter : BaseSingleAdapter<ShopCateBean>(R.layout.item_select_cate_dialog) {
    var mCateId: String = ""
    lateinit var mTvName: TextView

    fun setSelectItem(cateId: String) {
        mCateId = cateId
    }

    override fun convert(helper: BaseViewHolder?, item: ShopCateBean?) {
        mTvName = helper!!.getView(R.id.tv_cate_name)
        mTvName.text = item?.cateName

        // An empty mCateId matches nothing, so no row is marked even if some item has an empty
        // cateId.
        if (!TextUtils.isEmpty(mCateId) && (mCateId == item?.cateId)) {
            item?.select = true
            mTvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        } else {
            item?.select = false
            mTvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }
    }
}
