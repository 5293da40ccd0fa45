/*
 * Turns the goods details screen into an edit view with bottom actions to edit the goods, put it
 * on or take it off the shelf, and edit stock. The on-shelf state lives in the tag of
 * mShelveStatusEditTv: onShowGoodsDetails sets it from the loaded goods, the shelf button reads it
 * to choose a path, and requestSwitchGoodsStatus flips it after a successful change. Both the edit
 * and shelf actions first pass through checkStoreLimitedState, and the taking-off path may first
 * query saleable stock to choose which dialog to show. Every request runs on the one mRequest,
 * which onDestroy cancels.
 */
package com.sydato.module.goods.details.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.LiveEvent
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel
import com.galvito.pilaipiwang.ui.activity.release.EditReleaseActivity
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.module.goods.details.dialog.GoodsSaleableStockSheet
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.GoodsStockModel
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel
import com.sydato.net.StoreApi
import com.sydato.net.StoreSaasApi
import com.sydato.ppbase.utils.ButtonClickUtils
import org.greenrobot.eventbus.EventBus

class GoodsDetailsEditActivity : GoodsDetailsActivity() {

    /**
     * Shared by every request in this screen, so that cancelling it in onDestroy stops all
     * callbacks that are still pending.
     */
    private val mRequest = PPRequest()
    /**
     * Its text always names the action a tap would do: "下架" while on the shelf, "上架" while off it.
     */
    private lateinit var mShelveStatusEditTv: TextView
    private lateinit var mShelveEditIv: ImageView
    private lateinit var mEditStockLl: View


    override fun initView() {
        super.initView()
        // Hides the buyer-side bottom bar and discount hint that the parent layout shows, and
        // swaps in the edit bar.
        findViewById<View>(R.id.v_btm_operate_container).visibility = View.GONE
        findViewById<View>(R.id.ll_platform_discount_hint_container).visibility = View.GONE
        findViewById<View>(R.id.v_btm_edit_status_container).visibility = View.VISIBLE
        mShelveStatusEditTv = findViewById(R.id.tv_goods_shelves_status_edit)
        mShelveEditIv = findViewById(R.id.iv_goods_shelves_status_edit)
        // The tag holds whether the goods is currently on the shelf
        mShelveStatusEditTv.tag = false
        findViewById<View>(R.id.ll_goods_modify_container).setOnClickListener {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The edit flow opens only after the store-limit check returns not limited.
            checkStoreLimitedState {
                // The cached flag chooses between the Flutter publish page, opened with editType
                // 1, and the native EditReleaseActivity.
                val useNewGoodsPublish = PPCache.getBoolean("useNewGoodsPublish", false)
                if (useNewGoodsPublish != null && useNewGoodsPublish) {
                    PPFlutterEngineBuilder.build("/flutter/goods/publish")
                            .withString("goodsId", mGoodsId)
                            .withInt("editType", 1)
                            .navigation(this@GoodsDetailsEditActivity)
                } else {
                    startActivity(
                        EditReleaseActivity.getIntent(
                            this@GoodsDetailsEditActivity, mGoodsId, true, 0, null, "商品管理", 2
                        )
                    )
                }
            }
        }
        findViewById<View>(R.id.ll_goods_shelves_status_edit_container).setOnClickListener {
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            checkStoreLimitedState(Runnable {
                // If the goods is on the shelf, the tap takes it off, after the stock check
                // decides which confirmation to show; if it is off, the tap puts it straight on
                // without a dialog.
                val isChecked = mShelveStatusEditTv.tag as Boolean
                if (isChecked) {
                    requestQueryGoodsStock()
                } else {
                    requestSwitchGoodsStatus()
                }
            })
        }
        mEditStockLl = findViewById(R.id.ll_goods_edit_stock_container)
        // Stays hidden until requestCheckIsManageStore confirms this is a managed store.
        mEditStockLl.setOnClickListener {
            PPFlutterEngineBuilder.build("/flutter/goods/detail/editStock")
                    .withString("goodsId", mGoodsId)
                    .navigation(this@GoodsDetailsEditActivity)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    override fun onShowGoodsDetails(
        goodsInfo: GoodsDetailModel?,
        goodsDescList: List<MultiGoodsDescModel>?
    ) {
        super.onShowGoodsDetails(goodsInfo, goodsDescList)
        // Hidden again here, since the parent's display of the details may show these containers
        // again.
        findViewById<View>(R.id.v_btm_operate_container).visibility = View.GONE
        findViewById<View>(R.id.ll_platform_discount_hint_container).visibility = View.GONE
        val text: String
        // Only ifShow == 1 counts as on the shelf; a null goodsInfo or any other value is treated
        // as off the shelf.
        if (goodsInfo?.ifShow == 1) {
            mShelveStatusEditTv.tag = true
            // 下架
            text = String.format("下架")
        } else {
            mShelveStatusEditTv.tag = false
            text = String.format("上架")
        }
        mShelveStatusEditTv.text = text
        // Runs again each time the details are shown.
        requestCheckIsManageStore()
    }

    private fun requestCheckIsManageStore() {
        val param = StoreSaasApi.createCheckIsManageStoreParam()
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                return@excute
            }
            val data = response.getData(param.tag) as ResultData<Boolean>?
            if (data != null) {
                val result: Boolean = data.result
                // This only ever makes the stock entry visible; a false result or a failed request
                // leaves it as it was.
                if (result) {
                    mEditStockLl.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Takes the first returned stock model. Example: isWhite true with saleableStock "5" shows the
     * stock sheet. "0", an empty value or isWhite false falls back to the plain confirmation, as
     * does a failed request or an empty list.
     */
    internal fun requestQueryGoodsStock() {
        val goodsId = mGoodsId ?: return
        showLoadingDialog()
        val param = GoodsServerApi.createGoodsStock(goodsId)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showCommonHintDialog()
                return@excute
            }
            val models = response.getData(param.tag) as List<GoodsStockModel>?
            if (models.isNullOrEmpty()) {
                showCommonHintDialog()
            } else {
                val model = models[0]
                val saleableStock = model.saleableStock
                if (model.isWhite == true && !saleableStock.isNullOrEmpty() && saleableStock.toInt() > 0) {
                    showSaleableStockDialog(model)
                } else {
                    showCommonHintDialog()
                }
            }
        }
    }

    /**
     * Confirming calls requestSwitchGoodsStatus, which reads the tag at that moment to choose
     * take-off.
     */
    private fun showCommonHintDialog() {
        PPDialog.MessageBuilder(this)
                .setTitle("提示")
                .setMessage("是否确认下架该商品")
                .setLeftBtn("取消")
                .setRightBtn("确认", object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(ppDialog: PPDialog, s: String) {
                        requestSwitchGoodsStatus()
                    }
                })
                .show()
    }

    /**
     * The sheet lets the user either take the goods off the shelf or change stock from warehouse
     * stock. It does not itself dismiss anything here.
     */
    private fun showSaleableStockDialog(data: GoodsStockModel) {
        GoodsSaleableStockSheet(this).run {
            setStockData(data)
            setStockClickListener(object : GoodsSaleableStockSheet.OnStockClickListener {
                override fun onDownOnline() {
                    requestSwitchGoodsStatus()
                }

                override fun onChangeStock() {
                    changeStock()
                }

            })
            show()
        }
    }

    /**
     * Shows a toast only on a true result; a false or null result gives no feedback.
     */
    private fun changeStock() {
        showLoadingDialog()
        val param = GoodsServerApi.createGoodsStockByWareHouseStock(mGoodsId)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            (response.getData(param.tag) as ResultData<Boolean>?).let {
                if (it?.result == true) {
                    PPToast.show("修改成功")
                }
            }
        }
    }

    internal fun requestSwitchGoodsStatus() {
        val goodsId = mGoodsId ?: return
        // The state is captured once, so the callback updates the view for the direction that was
        // requested, even if the tag changed in between.
        val isChecked = mShelveStatusEditTv.tag as Boolean

        // A false tag (off the shelf) sends the put-on request; a true tag sends the take-off
        // request. Each carries a one-item id list.
        val param = if (!isChecked) {
            StoreServerApi.requestGoodsUpOnline(arrayListOf(goodsId))
        } else {
            StoreServerApi.requestGoodsDownOnline(arrayListOf(goodsId))
        }
        showLoadingDialog()
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
                return@excute
            }
            // Only a true result flips the state; a false or null result leaves the text and tag
            // unchanged and shows a failure toast for the requested direction.
            val resultData = response.getData(param.tag) as ResultData<Boolean>?
            if (resultData?.result == true) {
                if (!isChecked) {
                    showToast("上架商品成功")
                    mShelveStatusEditTv.text = String.format("下架")
                    mShelveStatusEditTv.tag = true
                    // Posts LiveEvent 41 after putting on and 42 after taking off, each with the
                    // goods id.
                    EventBus.getDefault()
                        .post(LiveEvent(41, mGoodsId))
                } else {
                    showToast("下架商品成功")
                    mShelveStatusEditTv.text = String.format("上架")
                    mShelveStatusEditTv.tag = false
                    EventBus.getDefault()
                        .post(LiveEvent(42, mGoodsId))
                }
            } else {
                showToast(if (!isChecked) "上架失败，请重试" else "下架商品失败，请重试")
            }
        }
    }

    /**
     * The action runs only when the response has no exception and isStoreLimited is not true. A
     * null model also lets it run. When limited, a blank limitedTip is replaced by a default
     * message.
     */
    private fun checkStoreLimitedState(runnable: Runnable?) {
        val param = StoreApi.createStoreCheckLimitedParam()
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
                return@excute
            }
            val resultData = response.getData(param.tag) as CheckStoreLimitedModel?

            if (resultData?.isStoreLimited == true) {
                // When the store is limited, the tip (or a default message) is shown and the
                // action does not run.
                if (resultData.limitedTip.isNullOrBlank()) {
                    showToast("发布商品受限，请检查店铺状态")
                    return@excute
                }
                showToast(resultData.limitedTip)
            } else {
                // The action is posted to the UI thread because it touches views and starts
                // navigation.
                runnable?.run { runOnUiThread(this) }
            }
        }
    }
}
