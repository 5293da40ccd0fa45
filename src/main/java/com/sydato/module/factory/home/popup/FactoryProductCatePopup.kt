/*
 * Shows product categories as round tags in a flow layout and highlights the one whose tag equals
 * the selected id. updateCateList rebuilds the tags and setSelectedId stores the selection. Both
 * restyle every tag through notifyDateChanged, so they can come in either order once initView has
 * found the container. Tapping a tag passes its id to the listener and dismisses the popup, but it
 * doesn't change the stored selection.
 */
package com.sydato.module.factory.home.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.home.model.FactoryProductCateBean
import com.sydato.module.home.popup.FactoryBasePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FactoryProductCatePopup(context: Context) : FactoryBasePopup<FactoryProductCatePopup>(context),
        View.OnClickListener {
    /**
     * Null until initView runs; updateCateList dereferences it with !!, so it must be called after
     * initView.
     */
    private var mProductCateContainer: FlowLayout? = null
    /**
     * The selected id outlives rebuilds of the list, so tags added later still pick up the
     * highlight.
     */
    private var mSelectedCateId: String = ""
    override fun attachLayoutRes(): Int {
        return R.layout.popup_factory_details_product_cate_layout
    }

    override fun isNeedDimAmountBackground(): Boolean {
        return false
    }

    override fun initView(rootView: View) {
        mProductCateContainer = rootView.findViewById(R.id.fl_cate_container)
    }

    fun updateCateList(productCateList: List<FactoryProductCateBean>?) {
        // A null list leaves the current tags in place; an empty list removes them all.
        if (productCateList == null) {
            return
        }
        mProductCateContainer!!.removeAllViews()
        for (item in productCateList) {
            var mView = LayoutInflater.from(mContext).inflate(R.layout.item_factory_details_product_cate_layout, mProductCateContainer, false)
            // Only a PUIRoundTextView root gets text, an id tag and the click handler; any other
            // root is still added, but it has no tag and gets no styling.
            if (mView is PUIRoundTextView) {
                mView.text = item.name
                mView.tag = item.id
                mView.setOnClickListener(this)
            }
            mProductCateContainer!!.addView(mView)
            // Restyling after each add keeps every tag so far in line with mSelectedCateId.
            notifyDateChanged()
        }
    }

    fun setSelectedId(cateId: String) {
        mSelectedCateId = cateId
        notifyDateChanged()
    }

    private fun notifyDateChanged() {
        mProductCateContainer?.let {
            var childCount = it.childCount
            val white = ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFFFFF)
            val lightGrey = ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_F7F7F7)
            val gold = ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_DA9C1C)
            val grey = ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_999999)
            for (index in 0 until childCount) {
                val view = it.getChildAt(index)
                if (view is PUIRoundTextView) {
                    // The tag holds the item id set in updateCateList, and tags match by equality;
                    // if the selected id is "12", only the tag whose id equals "12" is
                    // highlighted.
                    if (mSelectedCateId == view.tag) {
                        // Selected tags get a white fill with gold border and text; all others get
                        // a light grey fill and border with grey text.
                        view.setPrimaryColor(white)
                        view.setBorderColor(gold)
                        view.setTextColor(gold)
                    } else {
                        view.setPrimaryColor(lightGrey)
                        view.setBorderColor(lightGrey)
                        view.setTextColor(grey)
                    }
                }
            }
        }
    }

    private var mOnProductCatePopupListener: OnProductCatePopupListener? = null

    fun setOnProductCatePopupListener(l: OnProductCatePopupListener?) {
        this.mOnProductCatePopupListener = l
    }

    interface OnProductCatePopupListener {
        fun onSelected(productCateId: String)
    }

    override fun onClick(v: View?) {
        // A click with no tag does nothing here. A tagged click passes the id as a String and
        // closes the popup, and the highlight changes only once setSelectedId is called.
        v?.tag?.let {
            mOnProductCatePopupListener?.onSelected(it as String)
            dismiss()
        }
        // The analytics event is recorded for every click, with or without a tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
