/*
 * Shows a dialog for one cart goods item where the user picks a quantity for each in-stock spec
 * and adds them to the purchase cart. The constructor binds the views and then fills them from the
 * item: the retail and package price tiers, plus a spec list with zero-stock entries removed. The
 * adapter writes each typed or stepped quantity into its GoodsSpecItem, and onCalculate sums those
 * quantities to refresh the total count and price. On submit, onAddShopCar checks the retail
 * minimum and sends a specId-to-quantity map. If the request succeeds, it posts a ShopCartEvent
 * and closes the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belreren.dialog.ExProgressDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem
import com.galvito.pilaipiwang.net.ShopCarServerApi
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.PriceFormatUtil
import org.greenrobot.eventbus.EventBus

/**
 * cartGoodsItem may be null; the views then stay empty and submitting only shows the network error
 * toast. mType only decides whether a success toast appears.
 */
class GoodsSpecInfoDialog(context: Context, cartGoodsItem: CartGoodsItem?, private val mType: Int) : BaseDialog(context, R.style.myDialogTheme2) {

    /**
     * 零售数量
     */
    private lateinit var mRetailNumberTv: TextView

    /**
     * 零售金额
     */
    private lateinit var mRetailPriceTv: TextView

    /**
     * 整包数量
     */
    private lateinit var mPackageNumberTv: TextView

    /**
     * 整包金额
     */
    private lateinit var mPackagePriceTv: TextView

    /**
     * 商品规格列表
     */
    private lateinit var mGoodsSpecRv: RecyclerView

    /**
     * 商品规格列表适配器
     */
    private lateinit var mGoodsSpecAdapter: GoodsSpecAdapter

    /**
     * 加入进货单总数量
     */
    private lateinit var mSumCountTv: TextView

    /**
     * 总金额
     */
    private lateinit var mSumPriceTv: TextView

    /**
     * 完成/加入进货单
     */
    private lateinit var mSubmitTv: TextView

    /**
     * 修改回传商品规格数据,需进行网络提交
     */
    private var mCartGoodsInfo: CartGoodsItem?

    /**
     * 商品头像
     */
    private lateinit var mAvaterSdv: SimpleDraweeView

    /**
     * Created on first use, so the request object exists only once a submit passes the minimum
     * check.
     */
    private val mRequest: PPRequest by lazy { PPRequest() }

    /**
     * initView must run before setGoodsValue, because setGoodsValue writes into the lateinit
     * views. mCartGoodsInfo must be set before rows are bound, because every bind calls
     * onCalculate.
     */
    init {
        initView()
        mCartGoodsInfo = cartGoodsItem
        setGoodsValue(mCartGoodsInfo)
    }

    /**
     * Cancelable, so the user can close it while the request is still running; the callback still
     * calls dismiss on it.
     */
    private val mLoadingDialog: ExProgressDialog by lazy {
        val dialog = ExProgressDialog(getContext())
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setMessage("加载中，请稍后...")
        return@lazy dialog
    }

    private fun initView() {
        mAvaterSdv = findViewById(R.id.iv_goods_avater)
        mRetailNumberTv = findViewById(R.id.tv_retail_number)
        mRetailPriceTv = findViewById(R.id.tv_retail_price)
        mPackageNumberTv = findViewById(R.id.tv_package_number)
        mPackagePriceTv = findViewById(R.id.tv_package_price)
        mGoodsSpecRv = findViewById(R.id.rv_goods_spec)
        mGoodsSpecAdapter = GoodsSpecAdapter()
        mGoodsSpecRv.layoutManager = LinearLayoutManager(context)
        mGoodsSpecRv.adapter = mGoodsSpecAdapter
        mSumCountTv = findViewById(R.id.tv_sum_count)
        mSumPriceTv = findViewById(R.id.tv_sum_price)
        mSubmitTv = findViewById(R.id.tv_submit)
        // Clicks are routed to onAddShopCar, which does all its own validation.
        mSubmitTv.isEnabled = true
        mSubmitTv.setOnClickListener {
            onAddShopCar()
        }
    }

    /**
     * Does nothing for a null item, which leaves every view blank.
     */
    private fun setGoodsValue(goodsItem: CartGoodsItem?) {
        if (goodsItem == null) {
            return
        }
        mAvaterSdv.setImageURI(goodsItem.defaultImage)
        val retailNum = goodsItem.retailNum
        val packNum = goodsItem.packNum
        // Example: retailNum 2 and packNum 10 give "2-9件" here and "10件以上" below; if both are 5,
        // the retail line is just "5件".
        if (retailNum == packNum) {
            mRetailNumberTv.text = String.format("%s件", retailNum.toString())
        } else {
            mRetailNumberTv.text = String.format("%s-%s件", retailNum.toString(), (packNum - 1).toString())
        }
        mPackageNumberTv.text = String.format("%s件以上", packNum.toString())
        mRetailPriceTv.text = PriceFormatUtil.getFormatPercentPrice(goodsItem.retailPrice, 18, 12, ContextCompat.getColor(context, R.color.color_FF682F))
        mPackagePriceTv.text = PriceFormatUtil.getFormatPercentPrice(goodsItem.packPrice, 18, 12, ContextCompat.getColor(context, R.color.color_FF682F))
        // 移除无库存的规格
        goodsItem.specList?.run {
            // Walks backwards so each removeAt only shifts elements that were already checked.
            // This edits goodsItem.specList in place, and only an exact stock of 0 is removed.
            for (i in this.size - 1 downTo 0) {
                Log.d("GoodsSepcInfoDialog", i.toString())
                if (this[i].stock == 0) {
                    this.removeAt(i)
                }
            }
        }
        // The quantities later summed by onCalculate and onAddShopCar come from the spec items
        // shown here.
        mGoodsSpecAdapter.setNewData(goodsItem.specList)
    }

    /**
     * Called from the adapter after every quantity change. A null or empty spec list leaves the
     * previous totals on screen.
     */
    fun onCalculate() {
        if (mCartGoodsInfo != null) {
            var mSpecList = mCartGoodsInfo!!.specList
            if (mSpecList != null && mSpecList.isNotEmpty()) {
                //通过对应的规格数量来计算规格明细的总数量
                var count = 0
                for (itemCount in mSpecList) {
                    count += itemCount.quantity
                }
                //总商品数量
                val countF = count.toFloat()
                // The tier applies to every unit. With packNum 10, retail price 3.5 and package
                // price 3.0, a count of 9 gives 31.50, while a count of 12 gives 36.00 rather than
                // a mix of both prices.
                var price = if (count >= mCartGoodsInfo!!.packNum) {
                    mCartGoodsInfo!!.packPrice.toFloat()
                } else {
                    mCartGoodsInfo!!.retailPrice.toFloat()
                }
                val sumPrice = countF * price
                // The product is a Float, so it is rounded to two decimals before being formatted
                // for display.
                val sumPriceStr = String.format("%.2f", sumPrice)
                mSumCountTv.text = count.toString()
                mSumPriceTv.text = PriceFormatUtil.getFormatPercentPrice(sumPriceStr, 24, 14)
            }
        }
    }

    private fun onAddShopCar() {
        if (mCartGoodsInfo != null) {
            var sum = 0
            for (itemSum in mCartGoodsInfo!!.specList) {
                sum += itemSum.quantity
            }
            // Example: retailNum 5 and a selected total of 3 show "还需要选择2件", and nothing is sent.
            if (mCartGoodsInfo!!.retailNum > sum) {
                val result = mCartGoodsInfo!!.retailNum - sum
                PPToast.show("还需要选择${result}件")
                return
            }
            mLoadingDialog.show()
            // Every remaining spec is sent, including those with quantity 0, keyed by specId. A
            // repeated specId would keep only the last quantity.
            val formMap = HashMap<String, String>(mCartGoodsInfo!!.specList.size)
            for (item: GoodsSpecItem in mCartGoodsInfo!!.specList) {
                formMap[item.specId] = item.quantity.toString()
            }
            val param = ShopCarServerApi.createAddShopCarParam(mCartGoodsInfo!!.storeId, mCartGoodsInfo!!.goodsId, formMap, "进货车", "0", "")
            mRequest.excute(PPParamSet(param)) {
                mLoadingDialog.dismiss()
                // The loading dialog is dismissed before any branch, so it closes on failure as
                // well as on success.
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                    return@excute
                }
                // The boolean result is read from the response under the add-to-cart path key; a
                // null response or a false result counts as failure.
                val data = it.getData<ResultData<Boolean>>("/cart/operation/add")
                if (data != null && data.result as Boolean) {
                    if (mType == TYPE_SETTLE) {
                        PPToast.show("已加入进货车")
                    }
                    val storeId = mCartGoodsInfo?.storeId
                    // A blank or missing storeId posts event code 0; otherwise the event carries
                    // code 1 and the store id.
                    if (storeId.isNullOrBlank()) {
                        EventBus.getDefault().post(ShopCartEvent(0))
                    } else {
                        EventBus.getDefault().post(ShopCartEvent(1, storeId))
                    }
                    dismiss()
                } else {
                    PPToast.show("加入进货车失败")
                }
            }
        } else {
            PPToast.show("网络异常，请稍后重试")
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_edit_goods_spec
    }

    /**
     * The adapter is also the click listener for both step buttons in every row. Each button
     * carries its GoodsSpecItem as its view tag, so onClick knows which spec to change.
     */
    inner class GoodsSpecAdapter : BaseQuickAdapter<GoodsSpecItem, BaseViewHolder>(R.layout.item_goods_spec_edit, null),
        View.OnClickListener {
        override fun convert(helper: BaseViewHolder, item: GoodsSpecItem?) {
            if (item == null) {
                return
            }
            helper.setText(R.id.tv_goods_spec, if (item.specName.isNullOrEmpty()) "" else item.specName)
            helper.setText(R.id.tv_goods_stock, item.stock.toString())
            val mMinIv = helper.getView<ImageView>(R.id.iv_num_add)
            mMinIv.setTag(item)
            mMinIv.setOnClickListener(this)
            val mMaxIv = helper.getView<ImageView>(R.id.iv_num_reduce)
            mMaxIv.setTag(item)
            mMaxIv.setOnClickListener(this)
            val selectNumEt = helper.getView<EditText>(R.id.et_num)
            // EditText控件缓存的TextWatcher会影响后续流程，需要先移除已经添加过的TextWatcher
            if (selectNumEt.getTag() != null) {
                selectNumEt.removeTextChangedListener(selectNumEt.getTag() as TextWatcher)
            }
            selectNumEt.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // Refilling an empty field with "0" on focus loss fires the watcher, so that
                    // spec's quantity becomes 0.
                    if (selectNumEt.text.isEmpty()) {
                        selectNumEt.setText("0")
                    }
                }
            }
            val watcher = object : TextWatcher {
                // Empty text sets the quantity to 0 without rewriting the field. Input above stock
                // is clamped: with stock 8, typing 12 shows a toast, rewrites the field to "8"
                // (which re-enters this watcher) and stores 8.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    val maxStock = item.stock
                    var selectNum = 0
                    if (charSequence.isNotEmpty()) {
                        try {
                            selectNum = charSequence.toString().toIntOrNull() ?: 0
                            // 超过可选最大库存
                            if (selectNum > maxStock) {
                                PPToast.show("不能超过库存数量")
                                selectNumEt.setText(maxStock.toString())
                                selectNumEt.setSelection(maxStock.toString().length)
                                selectNum = maxStock
                            }
                        } catch (e: NumberFormatException) {
                            //此处仅作净化数据源用
                            selectNum = 0
                        }
                    }
                    //设置到item当中，以免因为notifyDataChange导致的状态丢失
                    item.quantity = selectNum
                    //计算总数和总金额
                    onCalculate()
                    // 输入内容与校正后的数量不一致时，重新设置显示文本
                    val currentText = selectNumEt.text.toString()
                    // Normalises the display. Typing "007" stores 7 and rewrites the field to "7";
                    // the re-entered call then finds a match and stops.
                    if (currentText.isNotEmpty() && currentText != selectNum.toString()) {
                        selectNumEt.setText(selectNum.toString())
                        selectNumEt.setSelection(selectNum.toString().length)
                    }
                    //设置减和加的有效状态
                    setReduceAndAddBtnState(selectNum > 0, mMaxIv)
                    setReduceAndAddBtnState(selectNum < maxStock, mMinIv)
                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                }
            }
            selectNumEt.addTextChangedListener(watcher)
            selectNumEt.tag = watcher
            // Setting the text fires the new watcher right away, so each bind also refreshes the
            // totals and button alpha for that row.
            selectNumEt.setText(item.quantity.toString())
        }

        /**
         * Only changes opacity; the view stays clickable.
         */
        fun setReduceAndAddBtnState(enable: Boolean, view: View?) {
            if (enable) {
                view?.alpha = 1.0f
            } else {
                view?.alpha = 0.5f
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                /**
                 * 点击加按钮
                 */
                R.id.iv_num_add -> {
                    val item = v.tag as GoodsSpecItem
                    // Blocks stepping past stock, matching the limit the watcher enforces on typed
                    // input.
                    if (item.quantity >= item.stock) {
                        PPToast.show("该进货数量不能添加了呦~")
                        return
                    }
                    // 增加数量
                    item.add()
                    onCalculate()
                    // Rebinds every row so each EditText shows its updated quantity. Each rebind
                    // runs onCalculate again through the watcher.
                    notifyDataSetChanged()
                }
                /**
                 * 点击减按钮
                 */
                R.id.iv_num_reduce -> {
                    // 判断购买量是否已达最小值
                    val item = v.tag as GoodsSpecItem
                    // Zero is the floor; the typed-input path also never stores a negative from
                    // the clamp.
                    if (item.quantity == 0) {
                        PPToast.show("该进货数量不能减少了呦~")
                        return
                    }
                    //减少数量
                    item.reduce()
                    onCalculate()
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * TYPE_SETTLE is the only value this class compares against, and it only enables the "已加入进货车"
     * success toast.
     */
    companion object {
        /**
         * 直接加入进货车
         */
        const val TYPE_ADD_SHOPCART = 0

        /**
         * 提交订单
         */
        const val TYPE_SETTLE = 1
    }
}
