/*
 * Demo screen that hosts a TestGoodsView and drives it by hand. initView first gives the view the
 * activity's fragment manager so it can add its Flutter fragment. Two buttons then send an insert
 * with a random id, or a delete of a fixed id, to the Dart side. The list that comes back through
 * the view's callback is printed into a TextView.
 */
package com.sydato.module.demo

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.sydato.app.biz.ad.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Random
import unnamed.TestGoodsModel

/**
 * 组件单独页面
 */
class PPUIComponentActivity : PPBaseActivity() {
    override fun attachLayoutRes(): Int = R.layout.activity_pp_ui_component

    override fun onCreate(savedInstanceState: Bundle?) {
        // TestGoodsView's engine is uncached and destroyed with its fragment, so a fragment restored
        // from the saved state would find no engine. The page starts afresh and initView adds a new one.
        super.onCreate(null)
    }

    private lateinit var mTestGoodsView: TestGoodsView
    private lateinit var mTextView: TextView

    override fun initView() {
        mTextView = findViewById(R.id.tv_content)
        mTestGoodsView = findViewById(R.id.test_goods_view)
        // This must run before either button is used: until init builds the binding, insertGoods
        // and deleteGoods find a null binding and silently do nothing.
        mTestGoodsView.init(supportFragmentManager)

        findViewById<Button>(R.id.btn_insert).setOnClickListener { view ->
            val mTest = TestGoodsModel().apply {
                // nextInt covers the whole Int range, so ids can be negative, such as "-1532", and
                // two clicks can in rare cases repeat an id.
                goodsId = Random().nextInt().toString()
                count = 3
                price = 4.4
            }
            mTestGoodsView.insertGoods(mTest)

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<Button>(R.id.btn_delete).setOnClickListener { view ->
            mTestGoodsView.deleteGoods("55")

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The host handler reads mCallback only when Dart calls sendData, so data sent before this
        // assignment is dropped by the safe call.
        mTestGoodsView.mCallback = object : TestGoodsView.Callback {
            override fun sendData(goodsList: List<TestGoodsModel?>?) {
                // A null list leaves the old text in place, while an empty list clears it to "".
                // For ids 7 and 9 the text becomes " Goods( id = 7 )\n Goods( id = 9 )\n", and a
                // null element prints "id = null".
                if (goodsList == null) return
                var str = ""
                goodsList.forEach {
                    str += " Goods( id = ${it?.goodsId} )\n"
                }
                mTextView.text = str
            }

        }
    }


}
