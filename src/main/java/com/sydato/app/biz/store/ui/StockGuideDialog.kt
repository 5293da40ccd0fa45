/*
 * Shows a dismissible banner of four fixed guide images. The constructor wires the cancel button
 * and the banner. Tapping any page closes the dialog and then notifies the listener registered
 * through setListener, if one was set before the tap.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.sydato.app.biz.store.R
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

class StockGuideDialog(context: Context) : PPDialog(context, R.layout.biz_store_dialolg_stock_guide_layout, false) {

    /**
     * Optional; when null, a banner tap only dismisses the dialog.
     */
    private var mListener: OnClickListener? = null

    private val mBannerGuide = findViewById<PUIBanner<Int>>(R.id.banner_guide)


    interface OnClickListener {
        fun onClick()
    }


    init {
        findViewById<View>(R.id.iv_cancel).setOnClickListener{
            dismiss()
        }
        initBanner()
    }


    fun setListener(listener: OnClickListener) {
        this.mListener = listener
    }

    /**
     * Banner items are drawable resource ids; convert shows each one directly in the item image
     * view.
     */
    private fun initBanner() {
        mBannerGuide.setUpAdapter(object : PUIBanner.Adapter<Int>(R.layout.biz_store_item_stock_guide_banner) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                holder.getView<ImageView>(R.id.iv_banner).apply {
                    setImageResource(item)
                }
            }
        })
        mBannerGuide.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(
                    adapter: PUIBanner.Adapter<*>,
                    view: View,
                    position: Int
            ) {
                // Dismissal happens before the callback, so the listener runs while the dialog is
                // already closing.
                dismiss()
                mListener?.onClick()
            }
        })
        mBannerGuide.setNewData(
                arrayListOf(
                        R.drawable.biz_store_bg_store_guide_1,
                        R.drawable.biz_store_bg_store_guide_2,
                        R.drawable.biz_store_bg_store_guide_3,
                        R.drawable.biz_store_bg_store_guide_4
                )
        )
    }
}
