/*
 * Edits per-SKU exchange quantities. Quantities can be typed into a text field or changed with the
 * add and reduce buttons, and they are written straight into the ExchangeSkuBean. Both paths cap
 * the quantity at stock and at what the remaining balance can pay for. After each change they call
 * mLister.calculate so the owner can recompute totals. The buttons carry their bean in the view
 * tag. The EditText carries its current TextWatcher in its tag, so a recycled row can drop the
 * watcher bound to its previous item.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.module.saas.cmr.model.ExchangeSkuBean

class ExchangeGoodsSkuAdapter : BaseQuickAdapter<ExchangeSkuBean, BaseViewHolder>(R.layout.item_carefree_exchange_goods_sku_layout,null) , View.OnClickListener {

    /**
     * Must be assigned before any row binds, because convert's initial setText already fires the
     * watcher, which calls calculate.
     */
    internal lateinit var mLister : OnCalculatePriceLister

    fun onCalculatePriceLister(lister: OnCalculatePriceLister){
        mLister = lister
    }

    override fun convert(helper: BaseViewHolder, item: ExchangeSkuBean?) {
        if (item == null) return


        helper.setText(R.id.tv_goods_spec,if (item.specName.isNullOrEmpty()) "如图  均码" else item.specName)
        // The middle text shows the SKU's available stock, not the chosen quantity.
        helper.setText(R.id.tv_goods_stock,"${item.stock}")

        val addIv = helper.getView<ImageView>(R.id.iv_num_add)
        addIv.tag = item
        addIv.setOnClickListener(this)
        val reduceIv = helper.getView<ImageView>(R.id.iv_num_reduce)
        reduceIv.tag = item
        reduceIv.setOnClickListener(this)
        helper.setText(R.id.tv_goods_price, "单价：¥%.2f".format(item.goodsSpecPrice))

        val selectNumEt = helper.getView<EditText>(R.id.et_num)

        //设置编辑文本改变监听器之前，先移除之前的监听器
        val tag = selectNumEt.tag
        // Without this removal, a reused EditText would keep writing into the bean of the row it
        // showed before.
        if (tag != null) {
            val textWatcher1 = tag as TextWatcher
            selectNumEt.removeTextChangedListener(textWatcher1)
        }

        // Clearing the field and leaving it puts back an explicit 0; the watcher has already set
        // quantity to 0 for empty text.
        selectNumEt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && selectNumEt.text.isEmpty()) {
                selectNumEt.setText("0")
            }
        }

        val tempWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Stock is the hard ceiling, checked first; the balance-based limit below can only
                // lower the result further.
                val intS = item.stock
                // Units this spec may hold: its current quantity plus what the remaining balance
                // (already net of that quantity) buys, rounded down: 3 + 10.0 / 30.0 gives 3.
                val allLimitNum = Math.floor(item.quantity + item.remainingPrice / item.goodsSpecPrice + 1e-6).toInt().coerceAtLeast(0)
                // The 1e-6 in the limit makes a ratio such as 2.9999999 still floor to 3, and
                // coerceAtLeast keeps a negative balance from producing a negative limit.
                var num = if (s.isNotEmpty()) {
                    var last = kotlin.runCatching {
                        // Non-numeric or out-of-Int-range text gives null from toIntOrNull, so it
                        // counts as 0.
                        if (s.toString().toIntOrNull() == null) 0
                        else s.toString().toInt()
                    }.getOrDefault(0)
                    if (last > intS) {
                        PPToast.show("不能超过库存数量")
                        // This setText re-enters onTextChanged with the stock value; that inner
                        // pass saves it, and the outer pass then goes on with the same capped
                        // number.
                        selectNumEt.setText(intS.toString())
                        selectNumEt.setSelection(intS.toString().length)
                        last = intS.toInt()
                    }
                    // Example: stock 5, typed 4, allLimitNum 3 → a toast is shown and the field
                    // and quantity become 3.
                    if (last > allLimitNum) {
                        PPToast.show("退货余额超过了呦~")
                        selectNumEt.setText(allLimitNum.toString())
                        selectNumEt.setSelection(allLimitNum.toString().length)
                        allLimitNum
                    } else last
                } else 0

                // The quantity is written before calculate, so the listener always reads the
                // capped value.
                item.quantity = num
                mLister.calculate()
                /**判断当前数量是否和editText输入一致，如果不一致，输入框实时去掉第一个输入的0*/
                val etNum = selectNumEt.text.toString()
                // Typed text such as "05" parses to 5 and is rewritten as "5"; equal text is not
                // reset, so the recursion stops.
                if (etNum.isNotEmpty() && etNum != num.toString()) {
                    selectNumEt.setText(num.toString())
                    selectNumEt.setSelection(num.toString().length)
                }
                /**根据数量改变加减按钮的状态*/
                setReduceAndAddBtnState(!(num <= 0), reduceIv)
                // The buttons are only dimmed through alpha and stay clickable; onClick repeats
                // its own limit checks.
                setReduceAndAddBtnState(num < intS, addIv)
            }
        }
        selectNumEt.addTextChangedListener(tempWatcher)
        //记录当前监听器，以便下次移除
        selectNumEt.tag = tempWatcher
        // This goes through the new watcher, so even the initial stored quantity is capped and
        // reported.
        selectNumEt.setText("${item.quantity}")
    }

    /**
     * Changes only alpha (1 when enabled, 0.5 when not); a null view is ignored.
     */
    internal fun setReduceAndAddBtnState(enable: Boolean, view: View?) {
        if (enable) {
            view?.alpha = 1f
        } else {
            view?.alpha = 0.5f
        }
    }

    ///计算所有规格的 总的面值
    interface OnCalculatePriceLister{
        fun calculate()
    }

    /**
     * Both branches change the bean and then notifyDataSetChanged, which rebinds every row and
     * rewrites each field through its watcher.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_num_reduce -> {
                val tag = v.tag
                val item = tag as ExchangeSkuBean
                // A quantity of 0 is the lower bound; reduce is never called below it.
                if (item.quantity == 0) {
                    PPToast.show("该退货数量不能减少了呦~")
                    return
                }
                item.reduce()
                mLister.calculate()
                notifyDataSetChanged()
            }
            R.id.iv_num_add -> {
                val tag = v.tag
                val item = tag as ExchangeSkuBean
                // Adding is allowed only while quantity is below stock.
                if (item.quantity >= item.stock) {
                    PPToast.show("退货数量不能添加了呦~")
                    return
                }
                ///当前总金额超过了
                if ((item.goodsSpecPrice?:0.0) > (item.remainingPrice?:0.0)){
                    PPToast.show("退货余额超过了呦~")
                    return
                }
                item.add()

                mLister.calculate()
                notifyDataSetChanged()
            }
        }
    }
}
