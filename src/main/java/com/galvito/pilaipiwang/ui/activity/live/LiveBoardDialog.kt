/*
 * Shows a live leaderboard built from a LiveBoard: its entries in a RecyclerView and, when the
 * current user has an entry, a separate row with rank, avatar, name and board text. The init block
 * runs initView and then initData, so the views exist before data is bound to them. The adapter is
 * created lazily from data.list on its first use. Tapping the pick-up view hands the dialog to the
 * optional listener.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveBoard
import com.galvito.pilaipiwang.model.live.LiveBoardInfo
import com.galvito.pilaipiwang.ui.adapter.live.LiveBoardAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.lib.mario.loader.Mario

class LiveBoardDialog(
    mContext: Context, private val data: LiveBoard,
    private val listener: ((LiveBoardDialog) -> Unit)?
) : BaseDialog(mContext, R.style.newStyleDialogTheme), View.OnClickListener {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mBotUserLayout: View
    private lateinit var mTvSort: TextView
    private lateinit var mIvIcon: ImageView
    private lateinit var mTvNameSpan: TextView
    private lateinit var mDistanceTv: TextView

    /**
     * First accessed inside initView, so it is built from data.list at that point.
     */
    private val mAdapter: LiveBoardAdapter by lazy {
        LiveBoardAdapter(R.layout.item_live_board, data.list)
    }

    override fun getContentView(viewType: Int): Int = R.layout.dialog_live_board


    /**
     * The order matters: initView fills the lateinit views that initData writes to.
     */
    init {
        initView()
        initData()
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recycler_view)
        mBotUserLayout = findViewById(R.id.ll_bot_user)
        mTvSort = findViewById(R.id.tv_sort)
        mIvIcon = findViewById(R.id.iv_icon)
        mTvNameSpan = findViewById(R.id.tv_name)
        mDistanceTv = findViewById(R.id.tv_distance)

        // The footer is added only for lists of 100 or more entries; for example, 99 rows show no
        // footer.
        if (data.list.size >= 100) {
            mAdapter.addFooterView(View.inflate(context, R.layout.footer_live_board, null))
        }
        val layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        // With no item animator, adapter changes redraw without animation.
        mRecyclerView.itemAnimator = null
        this.findViewById<TextView>(R.id.tv_pick_up).setOnClickListener(this)
    }

    private fun initData() {
        // An empty userId hides the user row. Any non-empty id shows the row with the rank, a
        // Square_150 avatar cropped to a circle, the name and the leaderboard text.
        if (data.userInfo.userId.isNotEmpty()) {
            mBotUserLayout.visibility = View.VISIBLE
            setSort(data.userInfo)
            val iconUrl = ImageSpecUtil.createImageUrl(
                data.userInfo.portrait, ImageSpecUtil.Spec.Square_150
            )
            Mario.with(context).url(iconUrl).asCircle().into(mIvIcon)
            mTvNameSpan.text = data.userInfo.userName
            mDistanceTv.text = data.userInfo.leaderboard

        } else {
            mBotUserLayout.visibility = View.GONE
        }
    }

    /**
     * Ranks "1", "2" and "3" each get their own color, and every other value, including an empty
     * one, falls back to color_666666. The raw sort string is shown as the text.
     */
    private fun setSort(userInfo: LiveBoardInfo) {
        var color: Int
        when (userInfo.sort) {
            "1" -> color = ContextCompat.getColor(context, R.color.color_F9325A);
            "2" -> color = ContextCompat.getColor(context, R.color.color_FF5A16);
            "3" -> color = ContextCompat.getColor(context, R.color.color_F9D832);
            else -> color = ContextCompat.getColor(context, R.color.color_666666);
        }
        mTvSort.text = userInfo.sort;
        mTvSort.setTextColor(color);
    }

    /**
     * Only the pick-up view is registered with this listener, and a null listener makes the tap do
     * nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_pick_up) {
            listener?.invoke(this)
        }
    }
}
