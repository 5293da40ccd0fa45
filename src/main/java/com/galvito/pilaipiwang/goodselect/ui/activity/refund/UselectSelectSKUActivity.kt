/*
 * Shows one goods item received through an Intent extra and lets the user pick a refund quantity
 * for each of its SKU entries, then opens the refund application screen. onCreate reads the extra,
 * binds the views, then builds one counter row per entry in the goods' attr list. Each row writes
 * its count straight into its attr bean's num, so the goods object itself holds the selection. The
 * confirm button later reads those same beans. Callers should build the Intent with getGoods so
 * the extra key matches what initIntent reads.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectAttrBean
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsBean
import com.galvito.pilaipiwang.ui.BaseActivity
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.Serializable

class UselectSelectSKUActivity : BaseActivity() {
    lateinit var mDetermine: TextView
    lateinit var mGoodsConverSdv: SimpleDraweeView
    lateinit var mGoodsTitleTv: TextView
    lateinit var mGoodsPriceTv: TextView
    lateinit var mGoodsPriceContainer: View
    lateinit var mSkuEdtContainreLl: LinearLayout
    lateinit var mGradientPriceContainerLl: LinearLayout
    lateinit var mTvStock: TextView
    lateinit var mTvRefund: TextView
    /**
     * Set by initIntent. Stays null when the extra is missing, and then no SKU rows are built.
     */
    var mGoodsData: UselectGoodsBean? = null
    /**
     * After setGoodsData this refers to the same list as goods.attr, so num changes made by the
     * rows show up in both.
     */
    var mAttrListList: ArrayList<UselectAttrBean> = java.util.ArrayList<UselectAttrBean>()
    /**
     * Recomputed on each confirm click. With an empty attr list the loop never runs, so the value
     * from the previous click, or false at first, is kept.
     */
    var addImgType = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_select_sku)
        // The order matters: the extra must be read and the lateinit views bound before
        // setGoodsData inflates rows into mSkuEdtContainreLl.
        initIntent(intent)
        initView()
        mGoodsPriceContainer.visibility = View.GONE
        mGoodsTitleTv.visibility = View.VISIBLE
        if (mGoodsData != null) {
            setGoodsData(mGoodsData!!)
        }
    }

    private fun initIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        if (intent.getSerializableExtra(GOODSBEAN) != null) {
            mGoodsData = intent.getSerializableExtra(GOODSBEAN) as UselectGoodsBean?
        }
    }

    private fun initView() {
        mDetermine = findViewById<TextView>(R.id.tv_determine)
        mGoodsConverSdv = findViewById<SimpleDraweeView>(R.id.sdv_goods_conver)
        mGoodsTitleTv = findViewById<TextView>(R.id.tv_goods_title)
        mGoodsPriceTv = findViewById<TextView>(R.id.tv_goods_price)
        mGoodsPriceContainer = findViewById<View>(R.id.ll_goods_price_container)
        mSkuEdtContainreLl = findViewById<LinearLayout>(R.id.ll_sku_edt_container)
        mGradientPriceContainerLl = findViewById<LinearLayout>(R.id.ll_gradient_price_container)
        mTvStock = findViewById<TextView>(R.id.tv_shop_man_num)
        mTvRefund = findViewById<TextView>(R.id.tv_shop_select_num)
        mTvStock.setText("进货数量")
        mTvRefund.setText("退货数量")
        mDetermine.setOnClickListener { v ->
            if (ButtonClickUtils.isFastDoubleClick()) {
                // The goods are passed on only if some SKU has a non-zero (or unknown) count
                for (bean in mGoodsData?.attr!!) {
                    if (bean.num == null || bean.num != 0) {
                        addImgType = true
                        break
                    }else{
                        addImgType = false
                    }
                }
                // When no SKU has a count, null is passed in place of the goods, so the refund
                // screen gets no item.
                if (addImgType) {
                    startActivity(Intent(UselectApplyRefundActivity.getGoods(this, mGoodsData)))
                } else {
                    startActivity(Intent(UselectApplyRefundActivity.getGoods(this, null)))
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun setGoodsData(goods: UselectGoodsBean) {
        mGoodsTitleTv.text = goods.goodsName
        if (!goods.coverPic.isBlank()) {
            mGoodsConverSdv.setImageURI(goods.coverPic)
        } else {
            mGoodsConverSdv.setBackgroundResource(R.drawable.uselect_icon_cate_img_default)
        }
        UselectAttrBean()
        mAttrListList = goods.attr!!
        for (bean in goods.attr!!) {
            generateAttrEdtContainerView(bean!!)
        }
    }

    private fun generateAttrEdtContainerView(attr: UselectAttrBean) {
        val view =
            LayoutInflater.from(this).inflate(R.layout.uselect_include_shop_cart_edt_sku_item, null, false)
        val tvAttrStock = view.findViewById<TextView>(R.id.tv_attr_stock)
        val btnCartReduce = view.findViewById<View>(R.id.tv_attr_cart_redum)
        val etAttr = view.findViewById<EditText>(R.id.et_attr_cart_num)
        val tvAttr = view.findViewById<TextView>(R.id.tv_attr_name)
        val btnCartAdd = view.findViewById<View>(R.id.tv_attr_cart_add)
        // Every row starts at zero whatever count the incoming bean carried, so the confirm check
        // only sees counts chosen on this screen.
        attr.num = 0
        if (!attr.specName.isBlank()) {
            tvAttr.setText(attr.specName)
        }
        // Null and 0 both show "0". Anything above 999 is capped for display, for example 1200
        // shows "999+", while 42 shows "42".
        if (attr.refundableNum != null && attr.refundableNum != 0) {
            if (attr.refundableNum != null && attr.refundableNum!! > 999) {
                tvAttrStock.setText("999+")
            } else {
                tvAttrStock.setText(attr.refundableNum.toString())
            }
        } else {
            tvAttrStock.setText("0")
        }
        etAttr.addTextChangedListener(object : TextWatcher {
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

            override fun afterTextChanged(s: Editable) {
                // Calling setText here fires afterTextChanged again with the new text. Empty or
                // non-numeric input therefore becomes "0", and that second pass stores num = 0.
                if (s.length == 0 || s.toString().toIntOrNull() == null) {
                    etAttr.setText("0")
                    return
                }
                // The input is clamped to the refundable count. For example, with refundableNum 5,
                // typing 8 resets the text to "5", and the re-entered call then stores num = 5.
                // With refundableNum null the limit is 0.
                if (s.toString().toInt() > (attr.refundableNum ?: 0)) {
                    etAttr.setText((attr.refundableNum ?: 0).toString())
                } else {
                    attr.num = s.toString().toInt()
                    // Moves the cursor to the end so typing continues after the accepted digits.
                    etAttr.setSelection(s.toString().length)
                }
            }
        })
        btnCartReduce.setOnClickListener {
            // Decrements only above zero. The setText call also runs the watcher, which stores the
            // same value into num.
            var count = attr.num ?: 0
            if (count > 0) {
                count -= 1
                etAttr.setText(count.toString())
                attr.num = count
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnCartAdd.setOnClickListener {
            var count = attr.num ?: 0
            // Increments only while below the refundable count, for example from 4 to 5 when
            // refundableNum is 5, and no further.
            if (count < (attr.refundableNum ?: 0)) {
                count += 1
                etAttr.setText(count.toString())
                attr.num = count
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each row spans the
        // container and stacks vertically.
        mSkuEdtContainreLl.addView(view, LinearLayout.LayoutParams(-1, -2))
    }

    companion object {
        @JvmStatic
        fun getGoods(context: Context, goodsbean: UselectGoodsBean?): Intent =
            Intent(context, UselectSelectSKUActivity::class.java).apply {
                // The cast selects the Serializable overload of putExtra. A null goods is allowed
                // and leaves mGoodsData null on arrival.
                putExtra(GOODSBEAN, goodsbean as Serializable?)
            }
        /**
         * The same key is used for writing in getGoods and reading in initIntent, so both must
         * agree.
         */
        var GOODSBEAN: String = "goodsbean"
    }
}
