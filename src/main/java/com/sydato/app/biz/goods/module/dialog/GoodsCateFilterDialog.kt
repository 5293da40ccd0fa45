/*
 * Right-side category filter dialog. show() loads the category list and the caller's preselected
 * ids, tapping a grid cell toggles that id in the selection, reset empties it, and submit hands
 * the ids to the listener and dismisses. The selection list is the state shared between the click
 * handlers and the adapter, which reads it on every bind. Set the listener before submit, or the
 * selection is dropped.
 */
package com.sydato.app.biz.goods.module.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.star.SubjectGoodsCateModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GoodsCateFilterDialog(context: Context) : Dialog(context, R.style.GoodsCateFilterDialogTheme),
    View.OnClickListener {

    private var mContentRv: RecyclerView
    private var mAdapter: CateItemAdapter
    /**
     * Chosen ids in tap order. The click handler's contains check keeps taps from adding
     * duplicates, but show() copies preselected ids as given.
     */
    private val mSelectedIds = arrayListOf<String>()
    private var mOnCateSelectedListener: OnCateSelectedListener? = null

    init {
        val size = DeviceUtil.getDisplaySize(this.context)
        window!!.apply {
            setWindowAnimations(R.style.GoodsCateFilterDialogAnim)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setGravity(Gravity.RIGHT)
            val params = attributes
            // Width is three quarters of the display width, so a 1080 px screen gives 810 px.
            // Height fills the screen.
            params.width = (size.x * 0.75).toInt()
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
        }
        setContentView(R.layout.dialog_goods_cate_filter_layout)
        mContentRv = findViewById(R.id.rv_content)
        // Three categories per row.
        mContentRv.layoutManager = GridLayoutManager(context, 3)
        mAdapter = CateItemAdapter()
        mContentRv.adapter = mAdapter
        findViewById<View>(R.id.tv_reset).setOnClickListener(this)
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        // Toggles the tapped category by removing its id if present and adding it otherwise. A
        // null cateId is never added. Only that cell is rebound afterwards.
        mAdapter.setOnItemClickListener { _, _, position ->
            val model = mAdapter.data[position]
            if (mSelectedIds.contains(model.cateId)) {
                model.cateId?.let { mSelectedIds.remove(it) }
            } else {
                model.cateId?.let { mSelectedIds.add(it) }
            }
            mAdapter.notifyItemChanged(position)
        }
        // ImmersionBar is set up only for an Activity context; with any other context this step is
        // skipped.
        if (context is Activity) {
            ImmersionBar.with(context, this)
                .statusBarView(findViewById(R.id.v_status_bar))
                .init()
        }
    }

    /**
     * Replaces the previous selection with selectedCateIds (null means none) and the list with
     * cateList before showing. Reopening therefore starts from the caller's state, not from
     * earlier unsubmitted taps.
     */
    fun show(cateList: List<SubjectGoodsCateModel>, selectedCateIds: List<String>?) {
        mSelectedIds.clear()
        selectedCateIds?.let {
            for (item in it) {
                mSelectedIds.add(item)
            }
        }
        mAdapter.setNewData(cateList)
        PPSafeDialogUtils.showDialogSafely(this)
    }

    fun setOnCateSelectedListener(l: OnCateSelectedListener?) {
        mOnCateSelectedListener = l
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_reset -> {
                mSelectedIds.clear()
                mAdapter.notifyDataSetChanged()
            }
            R.id.tv_submit -> {
                // The listener gets a newly built list, so later resets or taps do not change what
                // it received.
                mOnCateSelectedListener?.onSelected(mSelectedIds.toArray().mapNotNull { it as String })
                PPSafeDialogUtils.dismissDialogSafely(this)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Undoes the ImmersionBar setup made in init for the same Activity and dialog.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is Activity){
            ImmersionBar.destroy(context as Activity, this)
        }
    }

    private inner class CateItemAdapter :
        PPBaseAdapter<SubjectGoodsCateModel>(R.layout.item_star_goods_cate_layout) {
        override fun convert(holder: PPBaseViewHolder, item: SubjectGoodsCateModel?) {
            if (item != null) {
                val view: PUIRoundTextView = holder.getView(R.id.tv_content)
                // The colour choice reads the dialog's selection directly, which is why every
                // change to it is followed by a notify call.
                if (mSelectedIds.contains(item.cateId)) {
                    view.primaryColor = ContextCompat.getColor(mContext, R.color.color_FFEFEA)
                    view.borderColor = ContextCompat.getColor(mContext, R.color.color_FF682F)
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                } else {
                    view.primaryColor = ContextCompat.getColor(mContext, R.color.color_F1F1F1)
                    view.borderColor = ContextCompat.getColor(mContext, R.color.color_F1F1F1)
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                }
                view.text = item.cateName
            }
        }
    }

    interface OnCateSelectedListener {
        fun onSelected(cateIds: List<String>)
    }

}
