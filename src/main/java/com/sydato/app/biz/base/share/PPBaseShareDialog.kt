/*
 * Base share dialog that shows share channels in a four-column grid. The subclass returns channel
 * codes from initShareChannelType, each known code becomes an icon-and-label cell, and a tap sends
 * control to the overridable handler for that channel. The default handlers only show a toast.
 */
package com.sydato.app.biz.base.share

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.base.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

abstract class PPBaseShareDialog(context: Context):PPDialog(context, R.layout.biz_base_dialog_share_layout, true), PPBaseAdapter.OnItemClickListener{
    companion object{
        const val SHARE_CHANNEL_WX_FRIEND = 0
        const val SHARE_CHANNEL_WX_MOMENTS = 1
    }

    /**
     * This initializer runs after the PPDialog constructor and before init, so the grid can be
     * configured in init.
     */
    private val mShareChannelRv:RecyclerView = findViewById(R.id.rv_share_channel)

    protected data class ChannelItem(val channelType:Int,
                                     val channelName:String,
                                     val drawableResId:Int)

    private class ChannelAdapter :
        PPBaseAdapter<ChannelItem>(R.layout.biz_base_include_share_cell_layout) {

        override fun convert(helper: PPBaseViewHolder, item: ChannelItem) {
            helper.getView<ImageView>(R.id.iv_channel_icon).setImageResource(item.drawableResId)
            helper.getView<TextView>(R.id.iv_channel_name).text = item.channelName
        }
    }

    init {
        val channelAdapter = ChannelAdapter()
        mShareChannelRv.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        mShareChannelRv.adapter = channelAdapter
        // The dialog itself receives the clicks and routes them through onItemClick.
        channelAdapter.setOnItemClickListener(this)

        // 把有效的渠道装进来
        val channelData = mutableListOf<ChannelItem>()
        // initShareChannelType is called from the constructor, so implementations must not rely on
        // their own fields. A null list gives an empty grid, unknown codes are skipped, and
        // duplicate codes add duplicate cells.
        initShareChannelType()?.forEach {
            when(it){
                SHARE_CHANNEL_WX_FRIEND ->{
                    channelData.add(ChannelItem(it, "微信好友", R.drawable.base_ic_share_wechat_friend))
                }
                SHARE_CHANNEL_WX_MOMENTS ->{
                 channelData.add(ChannelItem(it, "微信朋友圈", R.drawable.base_ic_share_wechat_monents))
                }
            }
        }
        channelAdapter.setNewData(channelData)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The cast holds because init only fills the adapter with ChannelItem values.
        val channelData = adapter.getItem(position) as ChannelItem
        when(channelData.channelType){
            SHARE_CHANNEL_WX_FRIEND -> {
                onShareWxMiniApp2Friend()
            }
            SHARE_CHANNEL_WX_MOMENTS -> {
                onShareWxMiniApp2Moments()
            }
        }
    }

    protected open fun onShareWxMiniApp2Friend(){
        PPToast.show("分享到微信好友...")
    }

    protected open fun onShareWxMiniApp2Moments(){
        PPToast.show("分享到微信朋友圈")
    }

    abstract fun initShareChannelType():List<Int>?
}
