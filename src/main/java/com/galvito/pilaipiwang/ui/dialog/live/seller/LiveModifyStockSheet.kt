/*
 * Bottom sheet for a seller to edit the stock of each spec of one goods item in a live room. The
 * caller may set the sort number and item code with setGoodsExtsData, then calls showByLoadData,
 * which fetches the goods with the 29001 command and shows the sheet once the request returns.
 * showGoodsInfo fills the header and seeds each GoodsSpec.number from its stock. The adapter's
 * text watcher writes edits back into that same number field, and submit sends each non-blank
 * number to the save-stock request, closing the sheet only on a true result.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.release.GoodsSpec
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 卖家-更改直播间商品库存
 *
 */
class LiveModifyStockSheet(
    val mContext: Context,
    val mRoomId: String,
    val mGoodsId: String
) : PPDialog(mContext, R.layout.dialog_seller_live_modify_goods_stock_layout) {

    private val mGoodsContentRv: RecyclerView = findViewById(R.id.rv_spec_stock)
    private val mGoodsAvatarIv: ImageView = findViewById(R.id.iv_goods_avatar)
    private val mGoodsSortNumTv: TextView = findViewById(R.id.tv_goods_sort_num)
    private val mGoodsNameTv: TextView = findViewById(R.id.tv_goods_name)
    private val mGoodsSnTv: TextView = findViewById(R.id.tv_goods_number)
    private val mGoodsRealStockTv: TextView = findViewById(R.id.tv_real_stock_number)

    private var mProgressDialog: PPProgressDialog? = null
    private var mAdapter: SpecStockAdapter? = null
    /**
     * Sort number and item code come from the caller, not from the loaded goods; null or blank
     * hides the matching label.
     */
    private var mGoodsSortNum: String? = null
    private var mGoodsSn: String? = null

    init {
        with(mGoodsContentRv) {
            layoutManager = LinearLayoutManager(this@LiveModifyStockSheet.context)
            mAdapter = SpecStockAdapter()
            adapter = mAdapter
        }
        //返回
        findViewById<View>(R.id.ll_back).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this@LiveModifyStockSheet)
        }
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            // submit runs only when ButtonClickUtils.isFastDoubleClick() returns true.
            if (ButtonClickUtils.isFastDoubleClick()) {
                submit()
            }
        }

    }

    /**
     * 设置商品信息 序号和货号
     */
    fun setGoodsExtsData(goodsSortNum: String?, goodsSn: String?) {
        // Must be called before the load response arrives, because showGoodsInfo reads these
        // fields when it runs.
        mGoodsSortNum = goodsSortNum
        mGoodsSn = goodsSn
    }

    /**
     * 加载信息并show
     */
    fun showByLoadData() {
        val requestProvider = PPRequestProvider.get().mGlobalRequest
        val cmdParam = LiveApi.createCmd29001Param(mGoodsId)
        showLoadingDialog()
        // The callback always dismisses the loading dialog first and then shows the sheet, so on
        // an error the sheet still opens, with its layout defaults and a toast.
        requestProvider.excute(PPParamSet(cmdParam)) {
            dismissLoadingDialog()
            PPSafeDialogUtils.showDialogSafely(this@LiveModifyStockSheet)
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
                return@excute
            }
            // The response data is looked up by the command's tag; a null Goods makes
            // showGoodsInfo return at once.
            showGoodsInfo(it.getData<Goods>(cmdParam.tag))
        }
    }

    /**
     * 展示商品数据
     */
    private fun showGoodsInfo(goods: Goods?) {
        goods ?: return

        // A null 180 image spec is passed to the loader as an empty URL.
        Mario.with(mContext).url(goods.defaultImage.imageSpec180 ?: "").into(mGoodsAvatarIv)
        mGoodsNameTv.text = goods.description ?: ""


        if (mGoodsSortNum.isNullOrBlank()) {
            mGoodsSortNumTv.visibility = View.GONE
        } else {
            mGoodsSortNumTv.text = mGoodsSortNum
            mGoodsSortNumTv.visibility = View.VISIBLE
        }

        if (!mGoodsSn.isNullOrBlank()) {
            mGoodsSnTv.text = String.format("货号:%s", mGoodsSn)
            mGoodsSnTv.visibility = View.VISIBLE
        }else{
            mGoodsSnTv.visibility = View.GONE
        }

        //列表
        val goodsSpecList = goods.goodsSpec

        // The real-stock column header follows only the first spec. An empty list or a null
        // saleableStock on that spec makes it INVISIBLE, which keeps its space in the layout.
        mGoodsRealStockTv.visibility = if (goodsSpecList.firstOrNull()
                ?.saleableStock == null
        ) View.INVISIBLE else View.VISIBLE

        for (spec in goodsSpecList) {
            //更改初始状态库存
            spec.number = spec.stock.toIntOrNull()?.toString() ?: "0"
        }

        // The adapter is handed the same spec objects, so edits to item.number in the adapter are
        // what submit later reads.
        mAdapter?.setNewData(goodsSpecList)
    }

    /**
     * 提交
     */
    private fun submit() {
        //只提交已填写数量的规格
        val stockSpecList = mutableListOf<Map<String, Any?>>()
        mAdapter?.data?.forEach {
            if (it.number.isNullOrBlank())
                return@forEach
            // The stock value is sent as the string held in number, keyed with the spec's id.
            stockSpecList.add(mapOf("specId" to it.specId, "stock" to it.number))
        }

        // With nothing to send, no request is made and the sheet stays open.
        if (stockSpecList.count() == 0) {
            PPToast.show("您尚未填写修改库存的数量")
            return
        }

        val requestProvider = PPRequestProvider.get().mGlobalRequest
        showLoadingDialog()
        val cmdParam =
            LiveApi.createLiveRoomSaveStockParam(mRoomId, mGoodsId, stockSpecList)
        requestProvider.excute(PPParamSet(cmdParam)) {
            dismissLoadingDialog()

            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
                return@excute
            }

            with(it.getData<ResultData<Boolean>>(cmdParam.tag)) {
                // Only an explicit true counts as success; null data or false shows the failure
                // toast and keeps the sheet open for another try.
                if (this?.result == true) {
                    PPToast.show("修改成功")
                    PPSafeDialogUtils.dismissDialogSafely(this@LiveModifyStockSheet)
                } else {
                    PPToast.show("修改失败")
                }
            }
        }
    }

    private fun showLoadingDialog() {
        // The progress dialog is created once and reused for both the load and the submit
        // requests.
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(mContext)
        }
        // It can be cancelled by back or an outside touch, which does not stop the request
        // callback from running later.
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        mProgressDialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(it)
        }
    }

    /**
     * Adapter
     */
    private class SpecStockAdapter :
        PPBaseAdapter<GoodsSpec>(R.layout.item_seller_live_modify_goods_stock_spec_cell_layout) {
        override fun convert(helper: PPBaseViewHolder, item: GoodsSpec) {
            val SpecNameTv: TextView = helper.getView(R.id.tv_spec_name)
            val SpecStockTv: TextView = helper.getView(R.id.tv_stock)
            if (item.saleableStock == null) {
                SpecStockTv.visibility = View.INVISIBLE
            } else {
                SpecStockTv.text = item.saleableStock
                SpecStockTv.visibility = View.VISIBLE
            }
            val numEt: EditText = helper.getView(R.id.et_spec_num)
            val addIv: ImageView = helper.getView(R.id.iv_add)
            val reduceIv: ImageView = helper.getView(R.id.iv_reduce)
            val specName = String.format("${item.color}${item.size}")
            SpecNameTv.text = specName

            (numEt.tag as? TextWatcher)?.let {
                numEt.removeTextChangedListener(it)
            }

            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    //范围限制
                    val stock = s.toString().toIntOrNull() ?: 0
                    reduceIv.isEnabled = stock > 0
                    addIv.isEnabled = stock < 50000
                    item.number = stock.toString()
                    // Typing 60000 stores "50000" and resets the text. That setText calls this
                    // method again with 50000, which disables the plus button.
                    if (stock > 50000) {
                        item.number = "50000"
                        numEt.setText(item.number)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            }

            numEt.addTextChangedListener(watcher)
            numEt.tag = watcher
            // Set once this row's watcher is the only one, so the number goes to this row's spec.
            numEt.setText(item.number)

            /**
             * 点击减少库存
             */
            reduceIv.setOnClickListener {
                val currentNum = numEt.text.toString().toIntOrNull() ?: 0
                // Steps down by one but never below 0, so an empty field stays at "0".
                numEt.setText(String.format((currentNum - 1).run { if (this < 0) 0 else this }.toString()))
            }
            /**
             * 点击增加库存
             */
            addIv.setOnClickListener {
                val currentNum = numEt.text.toString().toIntOrNull() ?: 0
                // Steps up by one; the watcher caps the result at 50000.
                numEt.setText(String.format((currentNum + 1).toString()))
            }

            //吃掉焦点
            numEt.clearFocus()
        }
    }


}
