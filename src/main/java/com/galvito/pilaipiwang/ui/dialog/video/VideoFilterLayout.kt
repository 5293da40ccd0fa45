/*
 * A horizontal filter picker with a strength seek bar; every constructor inflates the same layout
 * and then calls initView. The list holds one fixed first entry at level 0 followed by
 * FilterModel.listFilters(). Tapping an entry whose name differs from the current one selects it,
 * reports it to the listener and moves the seek bar to that entry's stored level. Dragging the
 * seek bar writes the progress into the selected entry's level, shows it in the text view and
 * reports the same object again. mSelectedFilter is the shared state: the adapter reads it to draw
 * the selection mark, and getCurrentFilter returns it.
 */
package com.galvito.pilaipiwang.ui.dialog.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.stroll.FilterModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class VideoFilterLayout : FrameLayout {

    private lateinit var mLevelTv: TextView
    private lateinit var mSeekBar: SeekBar
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: FilterAdapter

    private var mOnFilterListener: OnFilterListener? = null
    /**
     * This is null until the first tap, and the seek bar mutates this same object in place.
     */
    private var mSelectedFilter: FilterModel? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.include_video_filter_setting_layout, this, true)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.include_video_filter_setting_layout, this, true)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.include_video_filter_setting_layout, this, true)
        initView()
    }

    interface OnFilterListener {
        fun onChange(item: FilterModel)
    }

    private fun initView() {
        mLevelTv = findViewById<TextView>(R.id.tv_progress_filter_level)
        mSeekBar = findViewById<SeekBar>(R.id.seekbar_filter)
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress changes made before anything is selected are ignored and are not stored
                // anywhere.
                mSelectedFilter?.let {
                    it.level = progress
                    mLevelTv.text = progress.toString()
                    mOnFilterListener?.onChange(mSelectedFilter!!)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Only the end of a drag is tracked, not each progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        mRecyclerView = findViewById<RecyclerView>(R.id.rlv_filter_list)
        mAdapter = FilterAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as FilterModel
            // Entries are compared by name, so tapping the entry that is already selected does
            // nothing. While nothing is selected, any tap selects.
            if (item.name != mSelectedFilter?.name) {
                // The rebind happens in a later layout pass, so the rows still read the new
                // mSelectedFilter even though it is assigned after this call.
                mAdapter.notifyItemRangeChanged(0, adapter.data.size)
                mSelectedFilter = item
                mOnFilterListener?.onChange(mSelectedFilter!!)
                // If the new level differs from the current progress, onProgressChanged fires and
                // sends a second onChange for the same tap, with the level unchanged.
                mSeekBar.progress = mSelectedFilter!!.level
            }
        }
        mAdapter.setNewData(generateFilterData())
    }

    private fun generateFilterData(): List<FilterModel> {
        val list: MutableList<FilterModel> = ArrayList()
        // The first entry has level 0 and can be selected like the others. It never shows the
        // selection mark.
        list.add(FilterModel("美颜", R.drawable.icon_record_setting_beauty, 0))
        list.addAll(FilterModel.listFilters())
        return list
    }

    fun setOnFilterListener(l: OnFilterListener?) {
        mOnFilterListener = l
    }

    /**
     * This returns null until a row has been tapped. The returned object carries the latest seek
     * bar level.
     */
    fun getCurrentFilter(): FilterModel? {
        return mSelectedFilter
    }

    private inner class FilterAdapter : PPBaseAdapter<FilterModel>(R.layout.item_record_filter_beauty_list) {
        override fun convert(helper: PPBaseViewHolder, item: FilterModel) {
            helper.getView<ImageView>(R.id.iv_record_filter_sample)
                .setImageResource(item.image)
            helper.getView<TextView>(R.id.tv_record_filter_name)
                .text = item.name
            // The mark is shown only on the row whose name matches the selection and never on the
            // first entry's row. When the first entry is selected, no row shows a mark.
            helper.getView<View>(R.id.iv_record_filter_select)
                .visibility = if (mSelectedFilter?.name == item.name
                && item.name != "美颜") View.VISIBLE else View.INVISIBLE
        }
    }
}
