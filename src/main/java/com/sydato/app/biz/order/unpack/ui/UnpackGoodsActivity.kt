/*
 * Lets the user tick individual specs of the goods in one package and returns the ticked ones to
 * the caller. A caller builds the launch intent with getIntent, passing a goods list and a package
 * position. The screen changes the isChoose flags on those spec objects, and the adapter's change
 * listener keeps the select-all box in sync. On confirm it returns a filtered copy together with
 * the position through setResult and finish. If nothing is ticked it stays open and shows a toast.
 */
package com.sydato.app.biz.order.unpack.ui

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.GoodsSpecModel
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.biz.order.unpack.ui.adapter.UnpackGoodsAdapter
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class UnpackGoodsActivity : PPBaseActivity() {

    /**
     * Replaced by the list from the intent, and the same list object is passed to the adapter
     * through setNewData.
     */
    private var mGoodsList = ArrayList<PackGoodsModel>()
    /**
     * Stays -1 when not supplied and is returned to the caller unchanged.
     */
    private var packPos = -1
    lateinit var mAdapter: UnpackGoodsAdapter


    companion object {
        /**
         * Public so the caller can read the result intent with the same keys.
         */
        const val KEY_SELECT_GOODS_LIST = "KEY_SELECT_GOODS_LIST"
        const val KEY_PACK_POS = "KEY_PACK_POS"
        private const val KEY_GOODS_LIST = "KEY_GOODS_LIST"

        @JvmStatic
        fun getIntent(
            context: Context,
            goodsList: ArrayList<PackGoodsModel>,
            pos: Int
        ): Intent {
            return Intent(context, UnpackGoodsActivity::class.java).apply {
                putExtra(KEY_GOODS_LIST, goodsList)
                putExtra(KEY_PACK_POS, pos)
            }
        }
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_unpack_goods
    }

    override fun initView() {
        initImmersionBar()
            .statusBarColor(R.color.color_FFFFFF)
            .addTag(getTAG())
            .init()

        // Extras must be loaded first, because initRecyclerView hands mGoodsList to the adapter.
        initExtraData()
        initRecyclerView() //加载数据

        //全选
        findViewById<LinearLayout>(R.id.llCbAll).setOnClickListener {
            // Flips the box first and then copies its new state to every spec, so all specs end up
            // equal. Goods whose spec list is null or empty are skipped.
            findViewById<CheckBox>(R.id.cbAllSelect).isChecked =
                !findViewById<CheckBox>(R.id.cbAllSelect).isChecked
            for (i in 0 until mGoodsList.size) {
                val item = mGoodsList[i]
                if (!item.specInfoList.isNullOrEmpty()) {
                    for (spec in item.specInfoList!!) {
                        spec.isChoose = findViewById<CheckBox>(R.id.cbAllSelect).isChecked
                    }
                }
            }
           mAdapter.notifyDataSetChanged()
        }



        //确认
        findViewById<PUIRoundTextView>(R.id.tvConfirm).setOnClickListener {
            assemblyGoodsData()
        }

    }

    private fun initExtraData() {
        if (intent != null) {
            if (intent.hasExtra(KEY_GOODS_LIST)) {
                mGoodsList =
                    intent.getSerializableExtra(KEY_GOODS_LIST) as ArrayList<PackGoodsModel>
            }
            // This checks the goods-list key, so the position is read only when the goods list
            // extra is present; otherwise packPos stays -1.
            if (intent.hasExtra(KEY_GOODS_LIST)) {
                packPos = intent.getIntExtra(KEY_PACK_POS, -1)
            }
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rvGoods).apply {
            mAdapter = UnpackGoodsAdapter()
            layoutManager = LinearLayoutManager(this@UnpackGoodsActivity)
            adapter = mAdapter
            isFocusableInTouchMode = false
            requestFocus()
            //拆包配置变化
            mAdapter.setSkuChangeListener(object : UnpackGoodsAdapter.OnSkuChangeListener {
                override fun onChange() {
                    //看是否全选
                    var isCheckAll = true
                    for (item in mGoodsList) {
                        if (item.specInfoList.isNullOrEmpty()) {
                            continue
                        }
                        for (spec in item.specInfoList!!) {
                            if (!spec.isChoose) {
                                isCheckAll = false
                                break
                            }
                        }
                    }

                    findViewById<CheckBox>(R.id.cbAllSelect).isChecked = isCheckAll
                }

            })

            // Data is set after the listener is attached.
            mAdapter.setNewData(mGoodsList)
        }
    }


    /**
     * 组装选择的商品信息并返回
     */
    private fun assemblyGoodsData() {
        // Builds a new PackGoodsModel for each goods item, holding only its chosen spec objects,
        // and drops goods with none chosen. Example: A with specs [x chosen, y not] and B with [z
        // not] gives [A with [x]].
        val resultGoodsList = ArrayList<PackGoodsModel>()
        for (i in 0 until mGoodsList.size) {
            val resultSpecInfoList = ArrayList<GoodsSpecModel>()
            if (!mGoodsList[i].specInfoList.isNullOrEmpty()) {
                for (j in 0 until mGoodsList[i].specInfoList!!.size) {
                    if (mGoodsList[i].specInfoList!![j].isChoose) {
                        resultSpecInfoList.add(mGoodsList[i].specInfoList!![j])
                    }
                }
            }
            if (resultSpecInfoList.isNotEmpty()) { //有数据
                resultGoodsList.add(
                    PackGoodsModel(
                        mGoodsList[i].goodsId,
                        mGoodsList[i].goodsName,
                        mGoodsList[i].goodsImage,
                        resultSpecInfoList
                    )
                )
            }
        }

        // With an empty selection the screen stays open and only shows a toast; with a selection
        // it returns RESULT_OK and finishes.
        if (resultGoodsList.isNotEmpty()) {
            val result = Intent()
            result.putExtra(KEY_SELECT_GOODS_LIST, resultGoodsList)
            result.putExtra(KEY_PACK_POS, packPos)
            setResult(RESULT_OK, result)
            finish()
        } else {
            PPToast.show("请选择商品")
        }

    }
}
