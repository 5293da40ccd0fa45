/*
 * Builds a bottom-shown dialog that lists three fixed video-source choices through
 * SelectVideoAdapter and forwards a tap to the registered listener. The list is looked up and
 * wired in the constructor, so the content view from getContentView must already contain
 * recycler_view. Any tap, cancel included, closes the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog

class SelectVideoDialog(
    private val mContext: Context
) : BaseDialog(mContext, R.style.newStyleDialogTheme2) {

    fun setOnSelectVideoListener(value: OnSelectVideoListener?) {
        onSelectVideoListener = value
    }

    private var onSelectVideoListener: OnSelectVideoListener? = null
    private lateinit var mRecyclerView: RecyclerView

    init {
        initView()
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)

        val list = listOf("从相册选择", "录制视频", "取消")
        val adapter = SelectVideoAdapter(R.layout.item_select_video, list).apply {
            // Positions follow the list order: 0 is album and 1 is record. Position 2 (取消) calls
            // nothing but still falls through to dismiss.
            setOnItemClickListener { _, _, position ->
                when (position) {
                    0 -> onSelectVideoListener?.onSelectByAlbum()
                    1 -> onSelectVideoListener?.onSelectByRecord()
                }
                dismiss()
            }
        }
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = adapter
        mRecyclerView.itemAnimator = null
    }

    override fun isBottomShow(): Boolean = true

    override fun getContentView(viewType: Int): Int = R.layout.dialog_select_video
}
