/*
 * Shows a four-column grid of seller live-room actions in a dialog. Each enabled tap reports the
 * item's type to the listener and then dismisses the dialog. The list is built once during
 * construction, and camera, mirror and beautify are enabled only when mIsPushEquip is true.
 * Calling requestData queries the room's auto-send-coin status and switches the last entry's icon
 * to match.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldScheduleStatusModel
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.PPSafeDialogUtils

class SellerLiveMenuSheet(val mContext: Context, val mIsPushEquip: Boolean = false, val mStoreId:String = "",val mRoomId:String = "") :
    PPDialog(mContext, R.layout.dialog_seller_live_menu_sheet_layout, true, false) {

    private var mOnMenuItemClickListener: OnMenuItemClickListener? = null
    private val mRequest = PPRequest()
    private val mContentRv: RecyclerView = findViewById(R.id.rv_content)
    private val mMenuAdapter: MenuAdapter = MenuAdapter()
    var mDataList = ArrayList<MenuItem>()
    var mIsAutoSendCoinActive = false

    init {
        mContentRv.layoutManager = GridLayoutManager(mContext, 4)
        mContentRv.adapter = mMenuAdapter
        mMenuAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MenuItem
            // Disabled items ignore the tap entirely, so the listener is not called and the dialog
            // stays open.
            if (item.enabled) {
                mOnMenuItemClickListener?.onClick(item.type)
                // The label is re-read from the cache after the listener has run, so the entry
                // shows whatever the cached flag holds at that moment.
                if (item.type == MenuType.CAMERA) {
                    item.name = getCameraName()
                    mMenuAdapter.notifyDataSetChanged()
                }
                if (item.type == MenuType.MIRROR) {
                    mMenuAdapter.notifyDataSetChanged()
                }
                // Every enabled tap ends by dismissing, including camera and mirror, after their
                // refresh.
                PPSafeDialogUtils.dismissDialogSafely(this)
            }
        }

        initMenuConfData()

    }


    fun setOnMenuItemClickListener(l: OnMenuItemClickListener?) {
        mOnMenuItemClickListener = l
    }

    private fun initMenuConfData() {
        val list = ArrayList<MenuItem>()
        list.add(
            MenuItem(
                MenuType.CAMERA, R.drawable.ic_seller_live_menu_camera, getCameraName(),
                mIsPushEquip
            )
        )
        list.add(
            MenuItem(
                MenuType.MIRROR, R.drawable.ic_seller_live_menu_mirror_same, "镜像",
                mIsPushEquip
            )
        )
        list.add(
            MenuItem(
                MenuType.SCREENSHOT, R.drawable.ic_seller_live_menu_screenshot, "截图上款",
                true
            )
        )
        list.add(
            MenuItem(
                MenuType.BEAUTIFY, R.drawable.ic_seller_live_menu_beautify, "美化",
                mIsPushEquip
            )
        )
        list.add(MenuItem(MenuType.GOLD, R.drawable.ic_seller_live_menu_gold, "发红包", true))
        list.add(MenuItem(MenuType.NOTIFICATION, R.drawable.ic_seller_live_menu_notic, "公告", true))
        list.add(MenuItem(MenuType.SHARE, R.drawable.ic_seller_live_menu_share, "分享", true))
        // During construction this flag still holds its initial false, so the plain icon is chosen
        // here. requestStatusInfo corrects it later.
        if(mIsAutoSendCoinActive)
        list.add(MenuItem(MenuType.AUTO_SEND_COIN, R.drawable.ic_auto_send_coin_active, "自动发金币", true))
        else
        list.add(MenuItem(MenuType.AUTO_SEND_COIN, R.drawable.ic_auto_send_coin, "自动发金币", true))

        // requestStatusInfo edits mDataList.last(), so the auto-send-coin entry must stay the
        // final item added.
        mDataList = list
        mMenuAdapter.setNewData(list)
    }

    fun requestData(){

        this.requestStatusInfo()
    }

    private fun requestStatusInfo(){
        //查询状态
        val param = LiveApi.createLiveGoldConfigStatusInfoParam(mRoomId, mStoreId)
        // In the callback, a status of 1 marks the feature active. Any other status, or a null
        // result, resets to the inactive icon and clears the flag.
        mRequest.excute(PPParamSet(param)) { response: PPResponse ->
            val data  = response.getData(param.tag) as GoldScheduleStatusModel?
            val item = mDataList.last()
            if(data != null && data.status == 1){
                item.iconResId = R.drawable.ic_auto_send_coin_active
                mIsAutoSendCoinActive = true
            }else{
                item.iconResId = R.drawable.ic_auto_send_coin
                mIsAutoSendCoinActive = false
            }
            mMenuAdapter.setNewData(mDataList)
        }
    }

    private fun getCameraName(): String {
        // With nothing cached this defaults to true, giving "前置". Only a stored false gives "后置".
        val isDefaultFront = PPCache.getBoolean("CACHE_LIVE_FRONT_CAMERA", true)
        return if (isDefaultFront == true) "前置" else "后置"
    }

    private class MenuAdapter() :
        PPBaseAdapter<MenuItem>(R.layout.item_seller_live_menu_cell_layout) {
        override fun convert(helper: PPBaseViewHolder, item: MenuItem) {
            helper.setImageResource(R.id.iv_menu_icon, item.iconResId)
            helper.setText(R.id.tv_name, item.name)
            // Disabled entries are dimmed to 30% opacity and enabled ones are drawn fully opaque,
            // matching the tap check in init.
            helper.getView<View>(R.id.ll_root_item_layout).alpha =
                if (item.enabled) 1.0f else 0.3f
        }

    }

    /**
     * iconResId and name are mutable so entries can be updated in place and redrawn without
     * rebuilding the list.
     */
    data class MenuItem(
        val type: MenuType,
        var iconResId: Int,
        var name: String,
        val enabled: Boolean
    )

    enum class MenuType {
        CAMERA,
        MIRROR,
        SCREENSHOT,
        BEAUTIFY,
        GOLD,
        SHARE,
        NOTIFICATION,
        AUTO_SEND_COIN,
    }

    interface OnMenuItemClickListener {
        fun onClick(type: MenuType)
    }
}
