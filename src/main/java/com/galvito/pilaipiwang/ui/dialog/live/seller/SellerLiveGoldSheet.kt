/*
 * A bottom dialog in which a seller sends a gold-coin red packet into a live room. On creation,
 * loadData sends one batched request for the store's usable gold and, when mFastGoldConfList is
 * null, for the quick-amount rule config. The reply fills a grid of quick amounts and preselects
 * one. The gold input field and the grid stay in sync: tapping a tile writes its amount into the
 * field, and typing re-marks whichever tile matches. onSubmit checks both inputs against the
 * loaded balance before it sends the packet request and tells the listener on success.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.GoldCoin
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.recyclerView.divider.PPGridItemDecoration
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.model.common.PlatformRuleModel
import com.sydato.net.ActivityApi
import com.sydato.net.LiveApi
import com.sydato.net.PlatformApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.Serializable

/**
 * Both PPDialog flags are passed as fixed values. mContext is kept so the adapter and the loading
 * dialog can resolve colors and build views.
 */
class SellerLiveGoldSheet(val mContext: Context, val mRoomId: String) : PPDialog(mContext, R.layout.dialog_seller_live_gold_sheet_layout, true, false), View.OnClickListener {
    private var mOnOperateListener: OnOperateListener? = null

    private val mRvScreen: RecyclerView = findViewById(R.id.rv_search_screen)
    private val mRequest by lazy { PPRequest() }
    private var mGoldCoinInfo: GoldCoin? = null
    private val mGoldNumberEt: EditText = findViewById(R.id.et_gold_number)
    private val mStoreTotalGoldTv: TextView = findViewById(R.id.tv_store_total_gold)
    /**
     * Null until the first store-gold reply arrives. While it is null, afterTextChanged does no
     * clamping.
     */
    private var mStoreUseabledGold: Int? = null
    private val mPackageCountEt: EditText = findViewById(R.id.et_gold_package_number)
    private var mProgressDialog: PPProgressDialog? = null

    private var mCoinAdapter: LiveCoinAdapter? = null
    private var mFastGoldConfList: List<String>? = null

    init {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)

        mCoinAdapter = LiveCoinAdapter()
        mRvScreen.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mCoinAdapter
            addItemDecoration(PPGridItemDecoration(context, DeviceUtil.dipToPx(context, 4f)))
        }

        // Every setText call inside these callbacks re-enters the watcher, so the clamp and the
        // tile sync run again on the new text.
        mGoldNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing any text that starts with "0" means 0 and numbers with leading zeros
                // can never stay in the field.
                val content = s?.toString() ?: return
                if (content.startsWith("0")) {
                    mGoldNumberEt.setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text stops here, so tile selection is left unchanged.
                val value = s?.toString()?.toIntOrNull() ?: return
                val availableGold = mStoreUseabledGold
                // Example: with 150 usable, typing 500 rewrites the field to "150" and returns.
                // The rewrite fires the watcher again with 150, which passes and syncs the tiles.
                if (availableGold != null && value > availableGold) {
                    mGoldNumberEt.setText(availableGold.toString())
                    mGoldNumberEt.setSelection(mGoldNumberEt.length())
                    return
                }
                switchQuickGoldTabByInput(value)
            }
        })

        loadData()
    }

    fun setOnOperateListener(onOperateListener: OnOperateListener) {
        this.mOnOperateListener = onOperateListener
    }

    /**
     * Clears both inputs and the balance label, then reloads. The label stays empty until the new
     * reply lands.
     */
    fun resetData() {
        mGoldNumberEt.setText("")
        mGoldNumberEt.clearFocus()
        mPackageCountEt.setText("")
        mPackageCountEt.clearFocus()
        mStoreTotalGoldTv.text = ""
        loadData()
    }

    private fun loadData() {
        val storeGoldParam = LiveApi.createStoreGoldInfoParam()
        // Both params travel in one PPParamSet, and each result is read back by its own param's
        // tag.
        val paramSet = PPParamSet(storeGoldParam)
        var fastGoldParam: PPParamSet.Param? = null
        if (mFastGoldConfList == null) {
            fastGoldParam = PlatformApi.createPlatformRuleConfigParam(PlatformRuleModel.KEY_GOLD_REDPACKAGE_SETTING)
            paramSet.addParam(fastGoldParam)
        }

        mRequest.excute(paramSet) {
            // fastGoldParam is non-null only when the config was requested in this call, so the
            // tile list is rebuilt only in that case.
            val currentFastGoldParam = fastGoldParam
            if (currentFastGoldParam != null) {
                val fastGoldInfo = it.getData<PlatformRuleModel>(currentFastGoldParam.tag)
                val settingValue = fastGoldInfo?.dataValue?.redPackageGoldListSetting
                // The config value is a comma-separated list, and each entry becomes one tile in
                // the same order. Tiles are later compared with toInt, so entries are expected to
                // be whole numbers.
                val goldList = settingValue?.split(",")
                if (goldList != null) {
                    val models = mutableListOf<CoinModel>()
                    goldList.forEach { goldCountText ->
                        models.add(CoinModel().apply {
                            text = String.format(goldCountText)
                        })
                    }
                    mCoinAdapter?.setNewData(models)
                }
            }

            val goldCoin = it.getData<GoldCoin>(storeGoldParam.tag)
            mGoldCoinInfo = goldCoin
            if (goldCoin != null) {
                // A missing or non-numeric activeGold counts as 0 usable gold.
                val availableGold = goldCoin.activeGold.toIntOrNull() ?: 0
                mStoreUseabledGold = availableGold
                mStoreTotalGoldTv.text = availableGold.toString()
                // Preselect the largest quick option the store can afford
                mCoinAdapter?.data?.reversed()?.apply {
                    // The walk runs from the last configured entry backwards, and return@apply
                    // stops it at the first affordable one. Example: options 10,50,100,200 with
                    // 150 usable skip 200 and select 100. The field then gets "100", and the
                    // watcher re-marks that tile.
                    forEach { model ->
                        val isCurrentClick = availableGold >= model.text.toInt()
                        if (isCurrentClick) {
                            model.isSelect = true
                            onGoldItemClick(model.text)
                            return@apply
                        }
                    }
                }
                mCoinAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Marks every tile whose amount equals the input and unmarks the rest, so a typed value with
     * no matching tile clears the selection.
     */
    private fun switchQuickGoldTabByInput(inputGoldAmount: Int) {
        mCoinAdapter?.data?.forEach { model ->
            model.isSelect = model.text.toInt() == inputGoldAmount
        }

        mCoinAdapter?.notifyDataSetChanged()
    }

    private fun onGoldItemClick(count: String) {
        // The balance is read again from mGoldCoinInfo, not from mStoreUseabledGold, with the same
        // fallback to 0.
        val availableGold = mGoldCoinInfo?.activeGold?.toIntOrNull() ?: 0
        if (availableGold < count.toInt()) {
            PPToast.show("\u60a8\u5f53\u524d\u7684\u91d1\u5e01\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\'\u589e\u503c\u670d\u52a1\'\u5145\u503c\u91d1\u5e01\u6216\u8054\u7cfb\u987e\u95ee\u5e2e\u52a9")
            return
        }

        // Writing the field triggers the watcher, which clamps the value and updates tile
        // selection.
        mGoldNumberEt.setText(count.toString())
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: gold must be
     * positive, the balance positive, gold no more than the balance, the packet count positive,
     * and packets no more than gold. Example: 10 gold in 12 packets is rejected, while 10 in 10
     * passes.
     */
    private fun onSubmit() {
        val currentSendGoldCount = mGoldNumberEt.text.toString().toIntOrNull() ?: 0
        if (currentSendGoldCount <= 0) {
            PPToast.show("请输入正确的金币数")
            return
        }

        val availableGold = mGoldCoinInfo?.activeGold?.toIntOrNull() ?: 0
        if (availableGold <= 0) {
            PPToast.show("\u60a8\u5f53\u524d\u7684\u91d1\u5e01\u6570\u4e0d\u8db3\uff0c\u8bf7\u5230\'\u589e\u503c\u670d\u52a1\'\u5145\u503c\u91d1\u5e01\u6216\u8054\u7cfb\u987e\u95ee\u5e2e\u52a9")
            return
        }

        if (currentSendGoldCount > availableGold) {
            PPToast.show("发出的金币不能大于可用的金币")
            return
        }

        val currentPackageCount = mPackageCountEt.text.toString().toIntOrNull() ?: 0
        if (currentPackageCount <= 0) {
            PPToast.show("请输入正确的红包个数")
            return
        }

        if (currentPackageCount > currentSendGoldCount) {
            PPToast.show("金币个数要大于红包个数")
            return
        }

        val sendLiveRedPacketsParam = ActivityApi.createSendLiveRedPacketsParam(mRoomId, currentSendGoldCount.toString(), currentPackageCount.toString())
        showLoadingDialog()
        // The loading dialog is dismissed before the result is inspected, so it closes on both
        // success and failure.
        mRequest.excute(PPParamSet(sendLiveRedPacketsParam)) {
            dismissLoadingDialog()
            // A transport or server exception shows the first error message and skips reading the
            // result.
            if (it.hasException()) {
                PPToast.show(it.getHeadExceptionMsg())
                return@excute
            }

            val resultData = it.getData<ResultData<Boolean>>(sendLiveRedPacketsParam.tag)
            // Only an explicit true result counts as success. A null body or false falls through
            // to the failure toast.
            if (resultData?.result == true) {
                PPToast.show("\u91d1\u5e01\u7ea2\u5305\u53d1\u9001\u6210\u529f")
                // The sheet is dismissed before the listener is notified.
                PPSafeDialogUtils.dismissDialogSafely(this@SellerLiveGoldSheet)
                mOnOperateListener?.onSendGoldSuccessed()
            } else {
                PPToast.show("\u91d1\u5e01\u7ea2\u5305\u53d1\u9001\u5931\u8d25")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                PPSafeDialogUtils.dismissDialogSafely(this)
            }

            R.id.tv_submit -> {
                if (ButtonClickUtils.isFastDoubleClick())
                    onSubmit()
            }
        }

        // Reached for every click, including cancel and ignored submits, after that click's action
        // has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Inner class, so tile taps can call onGoldItemClick on the sheet. Selection is stored on the
     * CoinModel items themselves, and each tap redraws the whole list.
     */
    private inner class LiveCoinAdapter : PPBaseAdapter<CoinModel>(R.layout.item_seller_live_gold_layout) {

        override fun convert(helper: PPBaseViewHolder, item: CoinModel) {
            val textView = helper.getView<PUIRoundTextView>(R.id.tv_title)
            textView.text = String.format("${item.text} 金币")

            // A selected tile gets one background color and an unselected tile another, while the
            // text stays white in both states.
            if (item.isSelect) {
                textView.primaryColor = ContextCompat.getColor(mContext, R.color.color_FF5F91)
            } else {
                textView.primaryColor = ContextCompat.getColor(mContext, R.color.color_p30_000000)
            }
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            textView.setOnClickListener {
                // Tapping an unselected tile clears every other selection first. Tapping the
                // selected tile only unselects it and leaves the input untouched.
                if (!item.isSelect) {
                    data.forEach { it.isSelect = false }
                }
                item.isSelect = !item.isSelect
                if (item.isSelect) {
                    // The tile is marked selected before the affordability check, so if the check
                    // fails, the tile stays highlighted but the field is not filled.
                    onGoldItemClick(item.text)
                }
                notifyDataSetChanged()

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * text holds the amount exactly as configured. It is parsed wherever amounts are compared.
     */
    class CoinModel : Serializable {
        var text: String = ""
        var isSelect: Boolean = false
    }

    interface OnOperateListener {
        fun onSendGoldSuccessed()
    }

    /**
     * A single progress dialog is created lazily and reused. It can be cancelled by the user while
     * the request keeps running.
     */
    private fun showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(mContext)
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        // Does nothing if showLoadingDialog has never created the progress dialog.
        if (mProgressDialog != null) {
            PPSafeDialogUtils.dismissDialogSafely(mProgressDialog)
        }
    }
}
